/*
 * Drives HomeActivity in Robolectric with native graphics on a fixed 360 by 760 dp xhdpi screen.
 * It then draws the content view into a bitmap and writes that bitmap to a PNG file. The looper
 * clock is moved past the loading overlay before drawing, and the view is measured and laid out by
 * hand to the display size. Finally it prints which home rows are visible and where the file is.
 */
package com.valdario;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.valdario.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start command (see README): runs HomeActivity in Robolectric, lets consent and the loading
 * overlay finish and saves a picture of the screen to target/home-screen.png. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Moves the main looper clock 11 seconds ahead, so the delayed start steps posted within
        // that span have run before the picture is taken.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);

        View content = home.findViewById(android.R.id.content);
        int width = home.getResources().getDisplayMetrics().widthPixels;
        int height = home.getResources().getDisplayMetrics().heightPixels;
        // EXACTLY specs force the content to the full display size; for example, the 360 by 760 dp
        // qualifiers at xhdpi give 720 by 1520 px.
        content.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, width, height);
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        content.draw(new Canvas(picture));

        File file = new File("target/home-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("HomeActivity started; rows: " + rows(home, R.id.setT, R.id.themeR, R.id.rateLabelT,
                R.id.shareLabelT, R.id.moreLabelT, R.id.faceLabelT, R.id.twitterLabelT, R.id.googleLabelT,
                R.id.instagramLabelT, R.id.txtPrivacyPolicy));
        System.out.println("Picture of the home screen (" + width + "x" + height + "): " + file.getAbsolutePath());
    }

    /**
     * Joins with commas the text of each visible TextView among the ids. A missing, hidden or
     * non-text view is skipped, so the output lists only the rows a user would see.
     */
    private static String rows(HomeActivity home, int... ids) {
        StringBuilder shown = new StringBuilder();
        for (int id : ids) {
            View row = home.findViewById(id);
            if (row instanceof TextView && row.getVisibility() == View.VISIBLE) {
                shown.append(shown.length() > 0 ? ", " : "").append(((TextView) row).getText());
            }
        }
        return shown.toString();
    }
}
