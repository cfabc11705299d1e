/*
 * A dialog preference for choosing among the unlocked backgrounds. It shows a row of thumbnails
 * and an animated preview of the chosen gif. Thumbnails are loaded off the UI thread by
 * LoadBitmapsTask. They come from saved JPEGs in the private imagesDir folder when image1.jpg
 * exists; otherwise a frame is taken from each raw gif s1 to sN. The count N is read from the
 * Brojac preference. The 1-based mSelectedBg is shared by the preview, the thumbnail frames, the
 * scroll position and the set button. The button stores the choice as bg<n> under
 * optionBackground. onPostExecute must fill arrayOfGifResources and mBgIv before the preview and
 * the scroll use them.
 */
package com.valdario.preferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valdario.LiveWallpaperApplication;
import com.valdario.R;
import com.valdario.activity.HomeActivity;
import com.valdario.helpers.ScalingPhotosHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class BackgroundSelection extends DialogPreference {

    private final Context mContext;

    private View mDialogView;

    private SharedPreferences mPrefs;

    private HorizontalScrollView mImagesSv;

    private ImageView[] mBgIv;

    /**
     * This is static, so it is shared by every instance. loadBgBitmaps writes it on the worker
     * thread, and populateThumbnailsList reads it on the UI thread.
     */
    public static Bitmap[] arrayOfBitmaps;

    /**
     * Entry i holds the raw resource id of s(i+1). It is therefore read with the 1-based selection
     * minus one.
     */
    private Integer[] arrayOfGifResources;

    /**
     * Holds a 1-based background number, matching the thumbnail tags and the digits after bg in
     * the stored preference.
     */
    private int mSelectedBg;

    private TextView mInfoNewBgs;

    private boolean fireInterstitialOnSetNewBgd = false;

    ProgressBar pbLoading;

    public BackgroundSelection(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        // Passing null removes the default buttons and title, so the dialog holds only the bound
        // layout with its own set button.
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
        builder.setTitle(null);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        mPrefs = getSharedPreferences();

        mDialogView = view;

        pbLoading = (ProgressBar)view.findViewById(R.id.pbLoading);
        pbLoading.setIndeterminate(true);

        // Falls back to background 1 when the stored option is missing or does not start with bg.
        // For example, bg12 becomes 12. Text after bg that is not a number makes parseInt throw.
        mSelectedBg = 1;
        String backgroundOption = mPrefs.getString("optionBackground", mContext.getResources().getString(R.string.firstPicture));
        if (backgroundOption != null && backgroundOption.startsWith("bg")) {
            mSelectedBg = Integer.parseInt(backgroundOption.substring(2));
        }

        // The thread pool executor lets this load run alongside other AsyncTasks instead of
        // waiting in the serial queue. The cast requires this preference to live in an Activity.
        new LoadBitmapsTask((Activity) getContext(), view).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, including the one the set button starts. The listener therefore
        // receives whichever thumbnail was last selected.
        callChangeListener(mSelectedBg);

        if (fireInterstitialOnSetNewBgd) {
            fireInterstitialOnSetNewBgd = false;
        }
    }

    private class LoadBitmapsTask extends AsyncTask<Integer[], Void, Bitmap[]> {
        Activity context;
        View view;
        public LoadBitmapsTask(Activity context, View view) {
            this.context = context;
            this.view = view;
        }

        @Override
        protected void onPreExecute() {
            Log.i("GifLogic", "Pocetak extraktovanja iz gifa");
        }

        @Override
        protected Bitmap[] doInBackground(Integer[]... params) {
            // File reads and gif decoding happen here, off the UI thread. onPostExecute receives
            // the result on the UI thread.
            return loadBgBitmaps(context);
        }

        @Override
        protected void onPostExecute(Bitmap[] arrayOfBitmaps) {

            if(pbLoading!=null) {
                pbLoading.setVisibility(View.GONE);
            }

            // With nothing loaded, none of the steps below run, so the set button stays without a
            // listener.
            if (arrayOfBitmaps == null || arrayOfBitmaps.length <= 0)
                return;

            // Uses the same key and default as loadBgBitmaps, so the thumbnail count matches the
            // array length that method allocated.
            int unlockedNum = context.getSharedPreferences(HomeActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                    .getInt("Brojac", LiveWallpaperApplication.TOTAL_NUM_OF_GIFS - LiveWallpaperApplication.NUM_OF_NOTIFICATIONS);

            if (unlockedNum < LiveWallpaperApplication.TOTAL_NUM_OF_GIFS) {
                showInfoAboutNewBgs();
            }

            // loadBitmapsFromGifs already fills this, so it is built here only when the bitmaps
            // came from storage and it is missing or sized for another unlocked count.
            if (arrayOfGifResources == null || arrayOfGifResources.length != unlockedNum) {
                arrayOfGifResources = new Integer[unlockedNum];

                for (int i = 0; i < unlockedNum; i++) {
                    // Uses the same s1, s2 naming as loadBitmapsFromGifs.
                    arrayOfGifResources[i] = context.getResources().getIdentifier("s" + (i + 1), "raw", context.getPackageName());
                }
            }

            // Must run after the array above is filled. The stored selection must lie in 1 to
            // unlockedNum, or the lookup goes out of range.
            setCurrentBackground(mSelectedBg);

            populateThumbnailsList(unlockedNum, (LinearLayout) view.findViewById(R.id.all_bgs_container));

            // Reads mBgIv, so it has to follow populateThumbnailsList.
            scrollToSelectedThumbnail(view);

            view.findViewById(R.id.set_bg_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor editor = mPrefs.edit();

                    // Stored in the bg<n> form that onBindDialogView parses when the dialog next
                    // opens.
                    editor.putString("optionBackground", "bg" + mSelectedBg);
                    editor.apply();

                    fireInterstitialOnSetNewBgd = true;

                    getDialog().dismiss();
                }
            });

            // Shown only once the preview, thumbnails and button are all in place.
            view.setVisibility(View.VISIBLE);


            Log.i("GifLogic", "Kraj extraktovanja iz gifa");
        }
    }

    public Bitmap[] loadBgBitmaps(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(HomeActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE);

        int unlockedNum = prefs.getInt("Brojac", LiveWallpaperApplication.TOTAL_NUM_OF_GIFS - LiveWallpaperApplication.NUM_OF_NOTIFICATIONS);

        ContextWrapper cw = new ContextWrapper(context);
        // path to /data/data/yourapp/app_imagesDir
        File directory = cw.getDir("imagesDir", Context.MODE_PRIVATE);
        // Only image1.jpg is checked. If other files are missing, the storage loader leaves null
        // entries for them.
        File temp = new File(directory, "image1.jpg");

        if (temp.exists()) {
            arrayOfBitmaps = loadImagesFromStorage(context, unlockedNum);
        } else {
            arrayOfBitmaps = loadBitmapsFromGifs(context, unlockedNum);
        }

        return arrayOfBitmaps;
    }

    private Bitmap[] loadImagesFromStorage(Context context, int unlockedNum) {

        int numOfImages = unlockedNum;

        Bitmap[] arrayOfBitmaps = new Bitmap[numOfImages];

        ContextWrapper cw = new ContextWrapper(context);
        // path to /data/data/yourapp/app_imagesDir
        File directory = cw.getDir("imagesDir", Context.MODE_PRIVATE);

        // Files are named image1.jpg to imageN.jpg, so entry i comes from image(i+1).jpg.
        for (int i = 0; i < numOfImages; i++) {
            try {
                File file = new File(directory, "image" + (i + 1) + ".jpg");

                // A file that cannot be decoded gives a null entry. Only a missing or unreadable
                // file is caught.
                FileInputStream stream = new FileInputStream(file);
                Bitmap bitmap = BitmapFactory.decodeStream(stream);
                stream.close();
                arrayOfBitmaps[i] = bitmap;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return arrayOfBitmaps;
    }

    private Bitmap[] loadBitmapsFromGifs(Context context, int numOfGifs) {

        arrayOfGifResources = new Integer[numOfGifs];
        arrayOfBitmaps = new Bitmap[numOfGifs];
        // Thumbnails are one sixth of the screen height, and the width keeps the gif's aspect
        // ratio. For example, a 1920-pixel-high screen gives a height of 320, and a gif twice as
        // tall as it is wide then gives a width of 160.
        int height = Math.round((float) context.getResources().getDisplayMetrics().heightPixels / 6);
        int width = Math.round((float) (LiveWallpaperApplication.gifWidth * height) / LiveWallpaperApplication.gifHeight);

        for (int i = 0; i < numOfGifs; i++) {
            arrayOfGifResources[i] = context.getResources().getIdentifier("s" + (i + 1), "raw", context.getPackageName());
            try {
                GifDrawable gifFromResource = new GifDrawable(context.getResources(), arrayOfGifResources[i]);
                // Frame 10 of each gif serves as its still thumbnail.
                arrayOfBitmaps[i] = gifFromResource.seekToFrameAndGet(10);
                arrayOfBitmaps[i] = ScalingPhotosHelper.scaleBitmapToDimension(arrayOfBitmaps[i], width, height);
                // Releases the decoder's native memory once the frame has been taken and scaled.
                if (!gifFromResource.isRecycled()) {
                    gifFromResource.recycle();
                }
            } catch (Resources.NotFoundException | IOException e) {
                e.printStackTrace();
            }
        }

        return arrayOfBitmaps;
    }

    private void showInfoAboutNewBgs() {
        mInfoNewBgs = (TextView) mDialogView.findViewById(R.id.info_new_bgs_added_daily_tv);

        // Posting defers the sizing until after layout, when the dialog view has a measured width.
        mInfoNewBgs.post(new Runnable() {
            @Override
            public void run() {
                Paint textPaint = new Paint();
                textPaint.setAntiAlias(true);
                textPaint.setSubpixelText(true);
                textPaint.setTypeface(mInfoNewBgs.getTypeface());

                // The width is passed as both limits, so a single line of text is sized mainly by
                // the width.
                float textSize = findMaxFontSizeToFitWidth(mInfoNewBgs.getText().toString(),
                        mDialogView.getMeasuredWidth(), mDialogView.getMeasuredWidth(), textPaint);

                mInfoNewBgs.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                mInfoNewBgs.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Searches for the largest size whose text bounds stay under the limits. The size climbs from
     * 10 in steps of 50; on overshoot it steps back and halves the step, through 25, 12, 6, 3, 1
     * and then 0. For text that fits up to 137, it tries 60, 110 and 160, then goes back to 110,
     * and continues through 135 and 136. At 137, then 138, it stops and returns 136 after the
     * final decrement.
     */
    public static int findMaxFontSizeToFitWidth(String text, int maxWidth, int maxHeight,
                                                Paint textPaint) {
        Rect textBounds = new Rect();
        int fontSize = 10;
        int increment = 50;

        do {
            fontSize += increment;
            textPaint.setTextSize(fontSize);
            textPaint.getTextBounds(text, 0, text.length(), textBounds);

            if (textBounds.width() > maxWidth || textBounds.height() > maxHeight) {
                fontSize -= increment;
                increment /= 2;
                textPaint.setTextSize(fontSize);
                // Measures again at the smaller size, so the loop test sees bounds that fit and
                // the search continues from there.
                textPaint.getTextBounds(text, 0, text.length(), textBounds);
            }
        } while (increment > 0 && textBounds.width() < maxWidth && textBounds.height() < maxHeight);

        fontSize--;
        return fontSize;
    }


    private void setCurrentBackground(int index) {
        mSelectedBg = index;

        GifImageView giv = mDialogView.findViewById(R.id.bg_selection_preview);
        // Shows the animated gif s(index) as the preview, not the still thumbnail.
        giv.setImageResource(arrayOfGifResources[index - 1]);
    }

    private void refreshThumbnailsFrames(View activeThumb) {
        for (int i = 0; i < mBgIv.length; i++) {
            mBgIv[i].setBackgroundColor(Color.WHITE);
        }

        // The 3-pixel padding on each thumbnail lets this background show as a frame, red for the
        // active one and white for the rest.
        activeThumb.setBackgroundColor(Color.RED);
    }

    private void scrollToSelectedThumbnail(View view) {
        mImagesSv = (HorizontalScrollView) view.findViewById(R.id.all_bgs_sv);

        mImagesSv.post(new Runnable() {
            @Override
            public void run() {
                // Centres the selected thumbnail. For example, left 900, dialog width 1000 and
                // thumbnail width 200 give 900 - 500 + 100 = 500. A negative result is clamped to
                // 0 at the start of the row.
                int scrollTo = mBgIv[mSelectedBg - 1].getLeft();
                scrollTo -= mDialogView.getWidth() / 2;
                scrollTo += mBgIv[0].getWidth() / 2;

                if (scrollTo < 0) {
                    scrollTo = 0;
                }

                mImagesSv.scrollTo(scrollTo, mBgIv[mSelectedBg - 1].getTop());
            }
        });
    }

    private void populateThumbnailsList(int numOfTumbnails, LinearLayout mAllBgsLl) {
        View.OnClickListener mBgChoosingListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is the 1-based number set when the thumbnail was created.
                setCurrentBackground((Integer) view.getTag());
                refreshThumbnailsFrames(view);
            }
        };

        // This uses the same size formula as loadBitmapsFromGifs, but divides with integers
        // instead of rounding, so the two heights can differ by one pixel.
        int imageHeight = mContext.getResources().getDisplayMetrics().heightPixels / 6;
        float imageWidth = imageHeight * LiveWallpaperApplication.gifWidth / (float) LiveWallpaperApplication.gifHeight;

        // One LayoutParams object is shared by every thumbnail.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Math.round(imageWidth), imageHeight);
        layoutParams.setMargins(20, 10, 20, 10);

        mBgIv = new ImageView[numOfTumbnails];

        for (int i = 0; i < mBgIv.length; i++) {
            mBgIv[i] = new ImageView(mContext);

            mBgIv[i].setLayoutParams(layoutParams);
            mBgIv[i].setPadding(3, 3, 3, 3);
            mBgIv[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
            mBgIv[i].setAdjustViewBounds(true);
            mBgIv[i].setMaxWidth(Math.round(imageWidth));
            mBgIv[i].setMaxHeight(imageHeight);

            // Reads the static array, which must hold at least numOfTumbnails entries. Both
            // loaders allocate exactly the unlocked count.
            mBgIv[i].setImageBitmap(arrayOfBitmaps[i]);

            mBgIv[i].setTag(i + 1);

            mBgIv[i].setOnClickListener(mBgChoosingListener);

            // Gives the stored selection its red frame before any click happens.
            if (mSelectedBg == i + 1) {
                mBgIv[i].setBackgroundColor(Color.RED);
            } else {
                mBgIv[i].setBackgroundColor(Color.WHITE);
            }

            mAllBgsLl.addView(mBgIv[i]);
        }
    }

}
