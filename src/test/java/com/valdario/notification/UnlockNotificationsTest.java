/*
 * Robolectric tests of the alarm chain that unlocks backgrounds 6..10 one at a time.
 * HomeActivity's first launch arms an AlarmManager broadcast to AlarmReceiver. Each firing unlocks
 * the next background, broadcasts its index, posts notification 1250 and re-arms, until nothing is
 * left locked. The delay depends on the local hour one minute ahead, so setLocalTime moves the JVM
 * default time zone to put the wall clock at a chosen time, and tearDown restores it. onlyAlarm
 * checks that exactly one alarm is scheduled and recovers when it was armed from its trigger time.
 */
package com.valdario.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import com.valdario.LiveWallpaperApplication;
import com.valdario.R;
import com.valdario.activity.HomeActivity;
import com.valdario.helpers.ScalingPhotosHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnlockNotificationsTest {

    /**
     * One hour in milliseconds, matching the units of SystemClock.elapsedRealtime and the alarm's
     * triggerAtTime.
     */
    private static final long HOUR = 60 * 60 * 1000L;
    /**
     * The action of the unlock broadcast: the package name followed by "custom_intent_action".
     */
    private static final String UNLOCK_ACTION = "com.valdariocustom_intent_action";
    /**
     * Captured when the test is built because setLocalTime changes the default zone for the whole
     * JVM.
     */
    private final TimeZone savedZone = TimeZone.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final SharedPreferences prefs = app.getSharedPreferences(HomeActivity.SHARED_PREFS_NAME, 0);

    @After
    public void tearDown() {
        TimeZone.setDefault(savedZone);
    }

    // First launch arms the alarm; each firing unlocks 6..10 in turn, broadcasts, notifies
    // with that background's picture, opens HomeActivity on tap and re-arms; then the chain stops.
    @Test
    public void firstLaunchAlarmChainUnlocksEachLockedBackground() throws Exception {
        setLocalTime(12, 0, 0); // one minute ahead is 12:01 -> 24 h from then each time
        // Taken before launch so that onlyAlarm can bound when the alarm was armed.
        long before = SystemClock.elapsedRealtime();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
        ScheduledAlarm alarm = onlyAlarm(alarms, before, 24);

        StringBuilder seen = new StringBuilder();
        for (int n = 6; n <= 10; n++) {
            assertEquals(n, LiveWallpaperApplication.nextBackgroundToUnlock(app));
            // Advances the elapsed clock exactly to the trigger, so firedAt is when the next alarm
            // is armed from.
            ShadowSystemClock.advanceBy(Duration.ofMillis(alarm.triggerAtTime - SystemClock.elapsedRealtime()));
            long firedAt = SystemClock.elapsedRealtime();
            alarms.fireAlarm(alarm);
            ShadowLooper.idleMainLooper();

            for (int i = 1; i <= 10; i++) {
                // After unlocking n, only the backgrounds above n stay locked (true). For n = 7,
                // backgrounds 1..7 read false and 8..10 read true.
                assertEquals("backgrounds_" + i + " after unlocking " + n, i > n, prefs.getBoolean("backgrounds_" + i, false));
            }
            Intent unlock = lastUnlockBroadcast();
            assertEquals(n, unlock.getIntExtra("bd_unlock_index", -1));

            Notification shown = shadowOf(notifications).getNotification(1250);
            // Each firing replaces notification 1250 rather than adding another.
            assertEquals(1, shadowOf(notifications).getAllNotifications().size());
            assertEquals(app.getString(R.string.notification_from), shown.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(app.getString(R.string.notification_main_text), shown.extras.getString(Notification.EXTRA_TEXT));
            assertEquals(app.getString(R.string.notification_icon_text), shown.actions[0].title.toString());
            Bitmap picture = shown.extras.getParcelable(Notification.EXTRA_PICTURE);
            assertTrue("picture of s" + n, picture.sameAs(background(n, picture)));
            // Comparing against another background (7 when n is 6, otherwise 6) shows that sameAs
            // is not passing for any picture.
            assertFalse(picture.sameAs(background(n == 6 ? 7 : 6, picture)));
            // Collects each notification's title and text for the printout after the loop.
            seen.append(n).append(": ").append(shown.extras.getString(Notification.EXTRA_TITLE)).append(" / ")
                    .append(shown.extras.getString(Notification.EXTRA_TEXT)).append("; ");

            Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
            assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, tap.getFlags());
            // The content intent must open HomeActivity with exactly NEW_TASK and CLEAR_TASK, and
            // sending it must start it.
            shown.contentIntent.send();
            assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

            // Unlocking 10 arms nothing, so there is no alarm to look for after it.
            if (n < 10) {
                alarm = onlyAlarm(alarms, firedAt, 24);
            }
        }
        System.out.println("Unlock chain notifications: " + seen);

        // After the fifth unlock nothing is re-armed; firing the last alarm again changes nothing.
        assertEquals(-1, LiveWallpaperApplication.nextBackgroundToUnlock(app));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // Clearing notifications and counting broadcasts first lets the refire below be judged
        // only by what it newly posts or sends.
        notifications.cancelAll();
        int broadcasts = shadowOf(app).getBroadcastIntents().size();
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        for (Intent sent : shadowOf(app).getBroadcastIntents().subList(broadcasts, shadowOf(app).getBroadcastIntents().size())) {
            assertFalse(UNLOCK_ACTION.equals(sent.getAction()));
        }
    }

    // Guards the delay rule: 34 h before 10:00, 24 h before 20:00, else 14 h, read and counted from
    // one minute ahead, so the alarm fires between 10:00 and 20:00.
    @Test
    public void alarmDelayFollowsHourOneMinuteAhead() {
        // Each row is {hour, minute, second, expected hours}. 9:58:30 reads 9:59:30 one minute
        // ahead, before 10:00, so 34. 9:59:30 reads 10:00:30, so 24. 19:58:30 reads 19:59:30, so
        // 24. 19:59:30 reads 20:00:30, so 14. 23:59:30 reads 00:00:30, so 34. The 30 seconds keep
        // the run time from crossing a minute.
        int[][] cases = {{9, 58, 30, 34}, {9, 59, 30, 24}, {19, 58, 30, 24}, {19, 59, 30, 14}, {23, 59, 30, 34}};
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (int[] c : cases) {
            setLocalTime(c[0], c[1], c[2]);
            // onlyAlarm requires exactly one alarm, so each new startAlarm must replace the one
            // before rather than add to it.
            new AlarmService(app).startAlarm();
            onlyAlarm(alarms, SystemClock.elapsedRealtime(), c[3]);
        }
    }

    // Guards that disabled notifications still unlock (and broadcast) but post nothing.
    @Test
    public void disabledNotificationsStillUnlock() {
        shadowOf(notifications).setNotificationsEnabled(false);
        // The receiver is called directly with the package name as the action. It must unlock 6,
        // leave 7 locked, broadcast index 6 and post nothing.
        new AlarmReceiver().onReceive(app, new Intent(app.getPackageName()));
        assertFalse(prefs.getBoolean("backgrounds_6", true));
        assertTrue(prefs.getBoolean("backgrounds_7", false));
        assertEquals(6, lastUnlockBroadcast().getIntExtra("bd_unlock_index", -1));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    // Guards boot: the manifest routes BOOT_COMPLETED to AlarmReceiver, which re-arms only while a
    // background is locked, and unlocks nothing.
    @Test
    public void bootRearmsOnlyWhileLocked() {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(AlarmReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(boot, 0).get(0).activityInfo.name);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // 21:00 reads 21:01 one minute ahead, which is after 20:00, so a boot re-arm waits 14 h.
        setLocalTime(21, 0, 0);

        SharedPreferences.Editor editor = prefs.edit();
        // With 6..10 all unlocked, a boot must arm nothing.
        for (int i = 6; i <= 10; i++) editor.putBoolean("backgrounds_" + i, false);
        editor.commit();
        app.sendBroadcast(boot);
        ShadowLooper.idleMainLooper();
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // Relocking 10 makes the boot re-arm, while 10 stays locked and nothing is posted.
        prefs.edit().putBoolean("backgrounds_10", true).commit();
        app.sendBroadcast(boot);
        ShadowLooper.idleMainLooper();
        onlyAlarm(alarms, SystemClock.elapsedRealtime(), 14);
        assertTrue(prefs.getBoolean("backgrounds_10", false));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    /** Makes the default zone's wall clock read h:m:s now (Calendar follows the real clock). */
    private static void setLocalTime(int h, int m, int s) {
        long day = 24 * HOUR;
        long target = ((h * 60L + m) * 60 + s) * 1000;
        // The offset is the target time of day minus the current UTC time of day, so adding it to
        // the current time gives the target. For example, 15:00 UTC with a 12:00 target gives an
        // offset of -3 h. The value is always under a day in size, so it fits in an int, and the
        // wall clock keeps running from the target.
        TimeZone.setDefault(new SimpleTimeZone((int) (target - System.currentTimeMillis() % day), "test"));
    }

    /** Checks the one scheduled alarm: wake-up, a minute and hours after armedFrom, package action to AlarmReceiver. */
    private static ScheduledAlarm onlyAlarm(ShadowAlarmManager alarms, long armedFrom, int hours) {
        List<ScheduledAlarm> all = alarms.getScheduledAlarms();
        assertEquals(1, all.size());
        ScheduledAlarm alarm = all.get(0);
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        // Takes the stated hours and the one minute off the trigger to get the arm time. For
        // example, armed at T for 24 h gives a trigger of T + 86400000 + 60000.
        long armedAt = alarm.triggerAtTime - hours * HOUR - 60 * 1000;
        // The arm time must fall between armedFrom and now.
        assertTrue("armed for " + hours + " h", armedAt >= armedFrom && armedAt <= SystemClock.elapsedRealtime());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertTrue(shadowOf(alarm.operation).isBroadcastIntent());
        // The alarm's action is "com.valdario", sent explicitly to AlarmReceiver as a broadcast.
        assertEquals("com.valdario", fired.getAction());
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        return alarm;
    }

    private Intent lastUnlockBroadcast() {
        // Returns the most recent unlock broadcast, or null when none was sent.
        Intent last = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (UNLOCK_ACTION.equals(sent.getAction())) last = sent;
        }
        return last;
    }

    /** Raw sN as the receiver scales it, then shrunk to the posted size as Notification.Builder does. */
    private Bitmap background(int n, Bitmap posted) {
        // Looks the raw resource up by the name "s" + n.
        int id = app.getResources().getIdentifier("s" + n, "raw", app.getPackageName());
        // The same 512 x 256 scaling is applied here, so that only the final resize to the posted
        // size can differ, and it is filtered.
        Bitmap scaled = ScalingPhotosHelper.scaleBitmapToDimension(
                BitmapFactory.decodeStream(app.getResources().openRawResource(id)), 512, 256);
        return Bitmap.createScaledBitmap(scaled, posted.getWidth(), posted.getHeight(), true);
    }
}
