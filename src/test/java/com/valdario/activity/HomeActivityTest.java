/*
 * Robolectric tests of the home screen and its ads, run against StandInAds, whose fill switch
 * decides whether ad loads succeed. Each test builds HomeActivity and advances the main looper
 * clock to move through consent, the counting overlay and the delayed ad steps. It then checks
 * started intents through the shadow application's queue of started activities, read by next.
 * reset restores shared state after every test, because AdMobPrimitivesHelper and
 * LiveWallpaperApplication keep ads and the app-open manager in static fields that would otherwise
 * carry over into the next test.
 */
package com.valdario.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.LanmeTor.MainActivity;
import com.google.android.gms.ads.AdView;
import com.valdario.LiveWallpaperApplication;
import com.valdario.R;
import com.valdario.helpers.AdMobPrimitivesHelper;
import com.valdario.notification.AlarmReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.StandInAds;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Robolectric's application for the test, used for component names, strings, preferences and
     * started intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        // Fill is turned off again so a test that enabled it cannot make ads load in the next
        // test; the static ad state is cleared for the same reason.
        StandInAds.setFill(false);
        AdMobPrimitivesHelper.INSTANCE.setMInterstitialAd(null);
        AdMobPrimitivesHelper.INSTANCE.setInterstitialCallback(null);
        LiveWallpaperApplication.appOpenManager = null;
    }

    // The home screen as used: consent, the counting overlay, every row, set wallpaper, banner.
    @Test
    public void launchCountsUpThenRowsOpenTheirTargets() {
        // setup drives create, start, resume and visible, so the full launch path runs as it would
        // on a device.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        TextView progress = home.findViewById(R.id.progres);
        View overlay = (View) progress.getParent();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // The text has the form N/100%. At 5 s the value must lie strictly between 0 and 100,
        // which shows that it counts up over time rather than jumping.
        int mid = Integer.parseInt(progress.getText().toString().replace("/100%", ""));
        assertTrue(progress.getText().toString(), mid > 0 && mid < 100);
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        // After 11 s in all the count has reached 100, and the overlay has been removed from its
        // parent.
        assertEquals("100/100%", progress.getText().toString());
        assertNull(overlay.getParent());
        assertTrue(((ViewGroup) home.findViewById(R.id.Baner)).getChildAt(0) instanceof AdView);
        assertEquals(View.GONE, home.findViewById(R.id.nativeI).getVisibility());

        // Each click is followed by next, which takes that click's intent from the queue, so the
        // checks follow the order of the clicks.
        home.findViewById(R.id.themeR).performClick();
        assertEquals(new ComponentName(app, SettingsActivity.class), next().getComponent());
        home.findViewById(R.id.rateLabelT).performClick();
        assertEquals("market://details?id=com.valdario", next().getDataString());
        home.findViewById(R.id.shareLabelT).performClick();
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Only the end of the shared text is checked, so the wording before the link may change.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.valdario"));
        home.findViewById(R.id.moreLabelT).performClick();
        Intent more = next();
        assertEquals(app.getString(R.string.moreWallpapers), more.getDataString());
        // This link is started through handleMoreApps, which adds the new-task flag.
        assertTrue((more.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        home.findViewById(R.id.faceLabelT).performClick();
        assertEquals("fb://page/" + app.getString(R.string.faceID), next().getDataString());
        home.findViewById(R.id.twitterLabelT).performClick();
        assertEquals("twitter://user?screen_name=valdario_wp", next().getDataString());
        home.findViewById(R.id.instagramLabelT).performClick();
        assertEquals("http://instagram.com/valdario.wallpapers", next().getDataString());
        home.findViewById(R.id.txtPrivacyPolicy).performClick();
        assertEquals(app.getString(R.string.privacyPolicyUrl), next().getDataString());
        assertEquals(View.GONE, home.findViewById(R.id.googleLabelT).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.googleLabelTSpace).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.twitterLabelTSpace).getVisibility());

        // No interstitial loaded (no fill): every tap opens the preview at once.
        for (int i = 0; i < 10; i++) {
            // With no interstitial loaded, every one of the ten taps must open the preview
            // immediately, with no tap waiting for an ad.
            home.findViewById(R.id.setT).performClick();
            assertPreview(next());
        }
        PackageManager pm = app.getPackageManager();
        // After launch only the sound drops wallpaper component keeps its default state; the other
        // three wallpaper components must be disabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(
                new ComponentName(app, "com.valdario.engine.GifDropsSoundWallpaperActivity")));
        for (String off : new String[]{"com.valdario.engine.GifDropsWallpaperActivity",
                "com.LanmeTor.GIFCleanWallpaperActivity", "com.LanmeTor.GIFCleanSoundWallpaperActivity"}) {
            assertEquals(off, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    pm.getComponentEnabledSetting(new ComponentName(app, off)));
        }
    }

    // With fill: the overlay waits for the app-open ad to close; the native slot shows the ad after 2 s.
    @Test
    public void appOpenAdHoldsOverlayAndNativeAdFillsAfterDelay() {
        StandInAds.setFill(true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View overlay = (View) home.findViewById(R.id.progres).getParent();
        TextView title = home.findViewById(R.id.nativeTitle);
        assertEquals(View.VISIBLE, home.findViewById(R.id.nativeI).getVisibility());
        assertEquals("", title.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("", title.getText().toString());
        // The title is still empty at 1 s and filled after 2.1 s in all, so the ad is bound only
        // after the 2 s delay.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertEquals("Stand-in ad", title.getText().toString());
        assertEquals("Open", ((TextView) home.findViewById(R.id.nativeCTA)).getText().toString());

        // One task at a time: when the overlay goes, the app-open ad must have been shown and closed.
        assertTrue(LiveWallpaperApplication.appOpenManager.isAdAvailable());
        // Runs queued main-thread tasks one at a time, up to 5000, and stops as soon as the
        // overlay is detached, so the checks below see the state at the moment the overlay left.
        for (int i = 0; i < 5000 && overlay.getParent() != null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertNull(overlay.getParent());
        // The held ad must be gone when the overlay leaves, which shows the ad was shown and
        // dismissed before the overlay was removed.
        assertFalse(LiveWallpaperApplication.appOpenManager.isAdAvailable());
    }

    // A drawn interstitial shows first and the preview opens only when it closes.
    @Test
    public void setWallpaperShowsInterstitialThenPreview() {
        StandInAds.setFill(true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        boolean viaAd = false;
        boolean direct = false;
        // Loops until both paths have been seen, for at most 200 taps, because some taps show the
        // interstitial first and others open the preview directly.
        for (int i = 0; i < 200 && !(viaAd && direct); i++) {
            assertTrue(AdMobPrimitivesHelper.INSTANCE.isInterstitialReady());
            home.findViewById(R.id.setT).performClick();
            Intent started = next();
            // A null intent means this tap showed the interstitial instead; idling lets the ad
            // close, and the preview must start then.
            if (started == null) {
                viaAd = true;
                ShadowLooper.idleMainLooper();
                started = next();
            } else {
                direct = true;
            }
            assertPreview(started);
            // Idles after each tap so any reload of the interstitial finishes before the next
            // isInterstitialReady check.
            ShadowLooper.idleMainLooper();
        }
        assertTrue(viaAd && direct);
    }

    // First launch arms one unlock alarm and stores PrviPut=false; a second launch arms nothing.
    @Test
    public void firstLaunchArmsAlarmOnce() {
        SharedPreferences prefs = app.getSharedPreferences(HomeActivity.SHARED_PREFS_NAME, 0);
        // Checks the first-run locks written by LiveWallpaperApplication.onCreate: with 10
        // backgrounds and 5 notifications, indices 6 to 10 are true and 1 to 5 are false.
        for (int i = 1; i <= 10; i++) {
            assertEquals("backgrounds_" + i, i > 5, prefs.getBoolean("backgrounds_" + i, false));
        }
        HomeActivity first = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        AlarmManager am = (AlarmManager) first.getSystemService(Context.ALARM_SERVICE);
        List<ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
        assertEquals(1, alarms.size());
        // The alarm's PendingIntent must target AlarmReceiver. ELAPSED_REALTIME_WAKEUP means the
        // alarm counts from boot time and wakes the device.
        Intent fired = shadowOf(alarms.get(0).operation).getSavedIntent();
        assertEquals(new ComponentName(app, AlarmReceiver.class), fired.getComponent());
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarms.get(0).type);
        // The read defaults to true, so a false result proves the activity wrote the flag.
        assertFalse(prefs.getBoolean("PrviPut", true));

        HomeActivity second = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        AlarmManager am2 = (AlarmManager) second.getSystemService(Context.ALARM_SERVICE);
        // The second launch reads PrviPut as false from the same preferences, and no alarm may be
        // listed after it.
        assertTrue(shadowOf(am2).getScheduledAlarms().isEmpty());
    }

    // The older home screen, online with no interstitial shown (no Play services, the other
    // providers off): the set button still opens the preview and back still finishes.
    @Test
    public void olderHomeScreenGoesOnWhenNoInterstitialShows() {
        MainActivity old = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // A raw ACTION_UP touch is sent instead of performClick, so handlers that react to touch
        // events run.
        old.findViewById(R.id.setT).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertPreview(next());
        old.onBackPressed();
        // Back must finish the activity even though no interstitial was shown.
        assertTrue(old.isFinishing());
    }

    private Intent next() {
        // Takes the oldest started intent not yet read, or null when there is none; each call
        // consumes one intent.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Every preview must be the system live wallpaper chooser, aimed at the sound drops component.
     */
    private void assertPreview(Intent intent) {
        assertNotNull("no preview opened", intent);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        assertEquals(new ComponentName(app, "com.valdario.engine.GifDropsSoundWallpaperActivity"),
                intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }
}
