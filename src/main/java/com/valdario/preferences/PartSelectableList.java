/*
 * Builds a dialog list of numbered background rows when the dialog is bound, checks the row
 * matching the stored "optionBackground" value, and writes a new value back when an unlocked row
 * is tapped. A row whose "backgrounds_N" flag is true in the app's shared preferences shows a lock
 * and offers a rewarded video instead. When a watched video is dismissed, the callback registered
 * in the constructor clears that flag and selects the row named by clickedBackgroundID.
 * Interstitial and reward ads are preloaded at construction. On dismiss the choice goes to the
 * change listener and the hosting context is told through IBackgroundsDialogChanges.
 */
package com.valdario.preferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.valdario.LiveWallpaperApplication;
import com.valdario.R;
import com.valdario.activity.HomeActivity;
import com.valdario.helpers.AdMobPrimitivesHelper;
import com.valdario.helpers.NativeAdSettings;

import java.util.Random;

public class PartSelectableList extends DialogPreference implements AdMobPrimitivesHelper.InterstitialCallback {

    /**
     * Set true in showDialog and false in onDismiss; isShowing reports it.
     */
    boolean bgDialogIsShowing = false;
    boolean isNativeAdAddedToList;
    String NATIVE_AD_PREFIX = "native_ad_preference_list_prefix_";
    LinearLayout bgSelectionMain;
    /**
     * Reassigned in onBindDialogView, so the click handlers and the unlock path write through the
     * instance read at bind time.
     */
    SharedPreferences prefs = getSharedPreferences();
    View.OnClickListener bgOnClickListener;
    /**
     * Parallel per-row arrays, indexed by the 0-based row number and rebuilt on each bind with
     * length TOTAL_NUM_OF_GIFS.
     */
    LinearLayout[] rbBgRow;
    RadioButton[] rbBg;
    TextView[] tvBg;
    ImageView[] lock;
    Context context;
    String[] bgNames;
    /**
     * Holds a value from bgValues such as "bg3", not an index.
     */
    String selectedBg;
    String[] bgValues;
    LayoutInflater mInflater;
    IBackgroundsDialogChanges backgroundsDialogChangesListener;
    AlertDialog lockBackgroundDialog;
    AlertDialog watchVideoToUnlockDialog;
    /**
     * 0-based index of the locked row whose video prompt was opened last;
     * unlockBackgroundOnWatchedVideo reads it when the reward callback fires.
     */
    int clickedBackgroundID;
    RelativeLayout rlNativeItemRoot;

    public PartSelectableList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The context must implement IBackgroundsDialogChanges (the hosting Activity); any other
        // context throws ClassCastException here.
        backgroundsDialogChangesListener = (IBackgroundsDialogChanges) context;

        // Preloaded here so isInterstitialReady can already be true by the first row tap.
        AdMobPrimitivesHelper.INSTANCE.loadInterstitial(context, context.getString(R.string.admob_interstital));

        // The dismissed handler here is where the unlock happens, and it acts on whatever
        // clickedBackgroundID holds at that moment, so showWatchVideoAlert must set that field
        // before any video plays.
        AdMobPrimitivesHelper.INSTANCE.loadVideoReward(context, context.getString(R.string.admob_reward), new AdMobPrimitivesHelper.VideoRewardCallback() {
            @Override
            public void onWatchedVideoAdDismissed() {
                unlockBackgroundOnWatchedVideo();
                Toast.makeText(PartSelectableList.this.context, PartSelectableList.this.context.getString(R.string.background_unlocked_by_watching_video), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onVideoRewardNotReady() {
                Toast.makeText(PartSelectableList.this.context, PartSelectableList.this.context.getString(R.string.video_reward_not_ready), Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        // Clearing the positive button leaves no OK action, because a choice is saved as soon as
        // its row is tapped.
        builder.setPositiveButton(null, null);
    }

    @Override
    protected void onBindDialogView(View v) {
        // Read again here so the selection reflects the current stored value each time the dialog
        // opens.
        prefs = getSharedPreferences();
        bgNames = new String[LiveWallpaperApplication.TOTAL_NUM_OF_GIFS];
        bgValues = new String[LiveWallpaperApplication.TOTAL_NUM_OF_GIFS];
        String optionBackground = context.getResources().getString(R.string.optionBackground);
        for (int i = 0; i < bgNames.length; i++) {
            // Row i gets a 1-based suffix: with three backgrounds the labels end in 1, 2, 3 and
            // the values are "bg1", "bg2", "bg3".
            bgNames[i] = optionBackground + " " + (i + 1);
            bgValues[i] = "bg" + (i + 1);
        }
        // Falls back to "bg1" when nothing is stored yet.
        selectedBg = prefs.getString("optionBackground", bgValues[0]);

        int NUM_BG = bgNames.length;
        bgSelectionMain = (LinearLayout) v.findViewById(R.id.bgSelectionMain);
        rlNativeItemRoot = (RelativeLayout) v.findViewById(R.id.rlNativeItemRoot);


        rbBgRow = new LinearLayout[NUM_BG];
        rbBg = new RadioButton[NUM_BG];
        tvBg = new TextView[NUM_BG];
        lock = new ImageView[NUM_BG];

        LinearLayout.LayoutParams rbLpOuter = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels, not dp, so their visible size varies with screen density.
        rbLpOuter.setMargins(20, 5, 20, 5);
        rbLpOuter.gravity = Gravity.CENTER;

        LinearLayout.LayoutParams rbLpInner = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rbLpInner.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

        LinearLayout.LayoutParams tvLpInner = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvLpInner.leftMargin = 5;
        tvLpInner.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        // The label and lock weights of 8 and 2 split the space left after the radio button about
        // 80/20.
        tvLpInner.weight = 8;

        LinearLayout.LayoutParams lockLpInner = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        lockLpInner.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        lockLpInner.weight = 2;

        bgOnClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // The tag is the row index string set below, so tag "2" gives "bg3"; if
                    // parsing fails, selectedBg keeps its old value and that value is still saved.
                    int clickedBgId = Integer.parseInt((String) v.getTag());
                    selectedBg = "bg" + (clickedBgId + 1);
                } catch (Exception e) {
                    Log.i("MyWallp", "selectedBg parsing int exception");
                }
                updateCheckedButton();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("optionBackground", selectedBg);
                // commit writes synchronously, so the value is stored before any interstitial or
                // dismissal follows.
                editor.commit();
                // The resource works as a percentage: nextInt(100) returns 0 to 99, so 30 shows
                // the interstitial on about 30 of 100 taps, 0 never does and 100 or more always
                // does when one is ready.
                if (context.getResources().getInteger(R.integer.chooseBackgroundFrequency) > new Random().nextInt(100)) {
                    if (AdMobPrimitivesHelper.INSTANCE.isInterstitialReady()) {
                        // Needs an Activity context because of the cast; the dialog is not
                        // dismissed on this branch.
                        AdMobPrimitivesHelper.INSTANCE.showInterstitial((Activity) getContext(), getContext().getString(R.string.admob_interstital));
                    } else {
                        getDialog().dismiss();
                    }
                } else {
                    getDialog().dismiss();
                }

            }
        };
        // Used only for locked rows; it shows either the video offer or the plain lock notice.
        View.OnClickListener lockedRowClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AdMobPrimitivesHelper.INSTANCE.isVideoRewardAvailable()) {
                    try {
                        // Shadows the field; showWatchVideoAlert copies the value into the field.
                        int clickedBackgroundID = Integer.parseInt((String) view.getTag());
                        showWatchVideoAlert(clickedBackgroundID);
                    } catch (Exception e) {
                    }
                } else {
                    showLockAlert();
                }
            }
        };
        for (int i = 0; i < NUM_BG; i++) {
            rbBgRow[i] = new LinearLayout(context);
            rbBgRow[i].setLayoutParams(rbLpOuter);
            rbBgRow[i].setOrientation(LinearLayout.HORIZONTAL);
            // Only the row is clickable, and the label and radio button are not, so a tap anywhere
            // on the row reaches the row's listener.
            rbBgRow[i].setClickable(true);

            tvBg[i] = new TextView(context);
            tvBg[i].setTextSize(20);
            tvBg[i].setLayoutParams(tvLpInner);
            tvBg[i].setClickable(false);
            tvBg[i].setText(bgNames[i]);

            lock[i] = new ImageView(context);
            lock[i].setLayoutParams(lockLpInner);
            lock[i].setImageResource(R.drawable.katanac1);
            lock[i].setAdjustViewBounds(true);

            rbBg[i] = new RadioButton(context);
            rbBg[i].setLayoutParams(rbLpInner);
            rbBg[i].setClickable(false);

//			Control access to backgrounds by sharedPreferences
            SharedPreferences prefs = context.getSharedPreferences(HomeActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
            // A true flag means locked; a missing key reads as false, so the row is unlocked by
            // default.
            if (prefs.getBoolean("backgrounds_" + (i + 1), false)) {
                rbBgRow[i].setOnClickListener(lockedRowClickListener);
                rbBg[i].setEnabled(false);
            } else {
                rbBgRow[i].setOnClickListener(bgOnClickListener);
                // INVISIBLE rather than GONE keeps the lock's space, so labels and radio buttons
                // line up across locked and unlocked rows.
                lock[i].setVisibility(View.INVISIBLE);
            }

            // Both listeners parse this tag to learn which row was tapped.
            rbBgRow[i].setTag("" + i);
            rbBgRow[i].addView(tvBg[i]);
            rbBgRow[i].addView(lock[i]);
            rbBgRow[i].addView(rbBg[i]);
            bgSelectionMain.addView(rbBgRow[i]);
        }
        // Runs after every row exists, because it walks the whole rbBg array.
        updateCheckedButton();
        super.onBindDialogView(v);
    }

    /**
     * Requires the dialog view to be bound first, since rlNativeItemRoot is only set in
     * onBindDialogView; earlier content is cleared before the new load.
     */
    public void initNativeAd() {
        rlNativeItemRoot.removeAllViews();

        new AdLoader.Builder(getContext(), getContext().getString(R.string.admob_native))
                .forNativeAd(nativeAd -> setNative(nativeAd))
                .build().loadAd(new AdRequest.Builder().build());
    }

    private void setNative(NativeAd nativeAd) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; it takes layout params from rlNativeItemRoot when it is added
        // below.
        View nativeAdItem = layoutInflater.inflate(R.layout.ad_mob_native_in_preference_list, null);
        NativeAdView nativeContainer = (NativeAdView) nativeAdItem.findViewById(R.id.nativeContainer);
        ProgressBar progressBar = (ProgressBar) nativeAdItem.findViewById(R.id.progressBarP);
        progressBar.setVisibility(View.VISIBLE);
        nativeContainer.setVisibility(View.INVISIBLE);

        // The item is added to rlNativeItemRoot right away with only the spinner visible; after
        // 1000 ms on the current thread's looper, the spinner hides and the ad content is styled
        // and shown.
        new Handler().postDelayed(() -> {
            progressBar.setVisibility(View.GONE);
            nativeContainer.setVisibility(View.VISIBLE);

            NativeAdSettings nativeAdSettings = new NativeAdSettings();
            nativeAdSettings.setBgdColor(getContext().getResources().getColor(R.color.nativeSettingsBgdColor));
            nativeAdSettings.setTitleColor(getContext().getResources().getColor(R.color.nativeSettingsTitleColor));
            nativeAdSettings.setCtaBgdColor(getContext().getResources().getColor(R.color.nativeSettingsCtaBgdColor));
            nativeAdSettings.setCtaStrokeColor(getContext().getResources().getColor(R.color.nativeSettingsCtaStrokeColor));
            nativeAdSettings.setCtaTextColor(getContext().getResources().getColor(R.color.nativeSettingsCtaTextColor));
            nativeAdSettings.setStroke(getContext().getResources().getBoolean(R.bool.nativeSettingsCtaStroke));
            nativeAdSettings.setRadius(getContext().getResources().getBoolean(R.bool.nativeSettingsCtaRadius));

            MediaView mediaView = nativeContainer.findViewById(R.id.mediaContainer);
            TextView titleView = (TextView) nativeContainer.findViewById(R.id.nativeTitle);
            TextView ctaView = (TextView) nativeContainer.findViewById(R.id.nativeCTA);
            RelativeLayout adLabelContainer = nativeContainer.findViewById(R.id.nativeAdLabelContainer);

            GradientDrawable ctaButtonShape = new GradientDrawable();
            ctaButtonShape.setShape(GradientDrawable.RECTANGLE);
            if (nativeAdSettings.isRadius()) {
                float cornerRadius = LiveWallpaperApplication.convertDpToPixel(5, getContext());
                // Eight values give an x and y radius for each of the four corners, all 5 dp here.
                ctaButtonShape.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius,
                        cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
            }
            ctaButtonShape.setColor(nativeAdSettings.getCtaBgdColor());
            if (nativeAdSettings.isStroke()){
                // Adds a 3 dp outline in the stroke color when the boolean resource enables it.
                ctaButtonShape.setStroke((int) LiveWallpaperApplication.convertDpToPixel(3, getContext()), nativeAdSettings.getCtaStrokeColor());
            }
            ctaView.setBackground(ctaButtonShape);
            ctaView.setTextColor(nativeAdSettings.getCtaTextColor());
            titleView.setTextColor(nativeAdSettings.getTitleColor());
            nativeContainer.setBackgroundColor(nativeAdSettings.getBgdColor());

            // Registers the title, button and media views with NativeAdView so the library can tie
            // them to this ad.
            nativeContainer.setHeadlineView(titleView);
            nativeContainer.setCallToActionView(ctaView);
            nativeContainer.setMediaView(mediaView);

            TextView adLabel = new TextView(getContext());
            RelativeLayout.LayoutParams adLableParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adLabel.setLayoutParams(adLableParams);
            adLabel.setText("AD");
            int padding = (int) LiveWallpaperApplication.convertDpToPixel(5, getContext());
            adLabel.setPadding(padding, padding, padding, padding);
            adLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            adLabel.setTypeface(null, Typeface.BOLD);

            GradientDrawable adLabelDrawable = new GradientDrawable();
            adLabelDrawable.setShape(GradientDrawable.RECTANGLE);
            adLabelDrawable.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
            // A translucent black fill behind the white bold label.
            adLabelDrawable.setColor(Color.parseColor("#77000000"));
            adLabelContainer.setBackground(adLabelDrawable);
            adLabel.setTextColor(Color.WHITE);

            // Cleared first so only one label is ever present in the container.
            adLabelContainer.removeAllViews();
            adLabelContainer.addView(adLabel);

            titleView.setText(nativeAd.getHeadline());
            ctaView.setText(nativeAd.getCallToAction());
            // Called last, after every asset view is registered and filled.
            nativeContainer.setNativeAd(nativeAd);
        }, 1000);
        rlNativeItemRoot.addView(nativeAdItem);

    }

    /**
     * Unchecks every row, then checks the first row whose value matches, ignoring case; if no row
     * matches (for example "bg9" with only five rows), none stays checked.
     */
    void updateCheckedButton() {
        for (int i = 0; i < rbBg.length; i++) {
            rbBg[i].setChecked(false);
        }
        for (int i = 0; i < rbBg.length; i++) {
            if (selectedBg.equalsIgnoreCase(bgValues[i])) {
                rbBg[i].setChecked(true);
                break;
            }
        }
    }

    private void showLockAlert() {
        // Built once and reused; the isShowing check keeps a second tap from showing it again
        // while it is open.
        if (lockBackgroundDialog == null) {
            lockBackgroundDialog = new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.alert_background_locked_title))
                    .setMessage(context.getString(R.string.alert_background_locked_message))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setCancelable(false)
                    .setIcon(R.drawable.ic_launcher)
                    .create();
        }
        if (!lockBackgroundDialog.isShowing()) {
            lockBackgroundDialog.show();
        }
    }

    private void showWatchVideoAlert(int clickedBackgroundID) {
        // Stored before the dialog is built or reused, because the dialog is created only once and
        // its button reads the field later.
        this.clickedBackgroundID = clickedBackgroundID;
        if (watchVideoToUnlockDialog == null) {
            watchVideoToUnlockDialog = new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.alert_background_locked_title))
                    .setMessage(context.getString(R.string.alert_watch_video_to_unlock_message))
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                        // Availability is checked again on confirm; if the video is no longer
                        // available, the button does nothing.
                        if (AdMobPrimitivesHelper.INSTANCE.isVideoRewardAvailable()) {
                            AdMobPrimitivesHelper.INSTANCE.showVideoReward((Activity) context, new AdMobPrimitivesHelper.VideoRewardCallback() {
                                @Override
                                public void onWatchedVideoAdDismissed() {
                                }

                                @Override
                                public void onVideoRewardNotReady() {
                                    Toast.makeText(PartSelectableList.this.context, PartSelectableList.this.context.getString(R.string.video_reward_not_ready), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    })
                    .setNegativeButton(android.R.string.no, (dialog, which) -> {

                    })
                    .setCancelable(false)
                    .setIcon(R.drawable.ic_launcher)
                    .create();
        }
        if (!watchVideoToUnlockDialog.isShowing()) {
            watchVideoToUnlockDialog.show();
        }
    }

    /**
     * Clears the lock flag for the stored row, saves that row as the selection, and updates the
     * row's views to match. Requires a prior bind (the arrays are non-null) and a valid
     * clickedBackgroundID.
     */
    public void unlockBackgroundOnWatchedVideo() {
        SharedPreferences prefs = context.getSharedPreferences(HomeActivity.SHARED_PREFS_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        // apply writes the flag asynchronously, while the selection below uses commit and is
        // written synchronously.
        edit.putBoolean("backgrounds_" + (clickedBackgroundID + 1), false).apply();
        selectedBg = "bg" + (clickedBackgroundID + 1);
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("optionBackground", selectedBg);
        editor.commit();
        rbBgRow[clickedBackgroundID].setTag("" + clickedBackgroundID);
        rbBgRow[clickedBackgroundID].setOnClickListener(bgOnClickListener);
        lock[clickedBackgroundID].setVisibility(View.INVISIBLE);
        rbBg[clickedBackgroundID].setEnabled(true);
        rbBg[clickedBackgroundID].setChecked(true);

        // Unchecking every row and then rechecking this one leaves exactly one row checked.
        for (int i = 0; i < rbBg.length; i++) {
            rbBg[i].setChecked(false);
        }
        rbBg[clickedBackgroundID].setChecked(true);
    }

    /**
     * i is the 0-based row index. Only the listener, the icon, the radio button and the lock flag
     * change; the stored selection does not.
     */
    public void unlockBackgroundOnNotificationReceived(int i) {
        rbBgRow[i].setOnClickListener(bgOnClickListener);
        lock[i].setVisibility(View.INVISIBLE);
        rbBg[i].setEnabled(true);
        SharedPreferences prefs = context.getSharedPreferences(HomeActivity.SHARED_PREFS_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        // With the flag cleared, the next bind builds this row as unlocked.
        edit.putBoolean("backgrounds_" + (i + 1), false).apply();
    }

    @Override
    protected void showDialog(Bundle state) {
        super.showDialog(state);
        // Set only after super.showDialog returns.
        bgDialogIsShowing = true;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The value was already committed on tap; the listener's return value is ignored here.
        callChangeListener(selectedBg);
        bgDialogIsShowing = false;
        isNativeAdAddedToList = false;
        // The same context was cast to this interface in the constructor.
        if (backgroundsDialogChangesListener != null) {
            backgroundsDialogChangesListener.onDialogDismissed();
        }
    }

    public boolean isShowing() {
        return bgDialogIsShowing;
    }

    /**
     * Nothing happens when an interstitial closes; the choice was saved before it was shown.
     */
    @Override
    public void onInterstitialClosed() {

    }

    /**
     * Implemented by the context passed to the constructor and told each time the dialog is
     * dismissed.
     */
    public interface IBackgroundsDialogChanges {
        void onDialogDismissed();
    }
}
