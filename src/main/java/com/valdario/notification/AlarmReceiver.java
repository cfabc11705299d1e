/*
 * Handles two broadcasts: the scheduled alarm, whose action is the package name as set by
 * AlarmService, and boot completion. On the alarm, it asks LiveWallpaperApplication for the next
 * background index to unlock. It announces that index by broadcast and marks it in shared
 * preferences. It then posts a big-picture notification showing that background, which opens
 * HomeActivity. Last, it schedules another alarm if more backgrounds remain. After a reboot it
 * only reschedules, since alarms set with AlarmManager do not survive a restart.
 */
package com.valdario.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.valdario.LiveWallpaperApplication;
import com.valdario.R;
import com.valdario.activity.HomeActivity;
import com.valdario.helpers.NotificationHelperKt;
import com.valdario.helpers.ScalingPhotosHelper;

import java.io.InputStream;

public class AlarmReceiver extends BroadcastReceiver {

    public Bitmap pozadina;
    NotificationManager notificationManager;

    public final String CHANNEL_ONE_ID = "com.example.one";
    public final String CHANNEL_ONE_NAME = "Channel One";


    @Override
    public void onReceive(Context context, Intent intent) {
        //receive an alarm or boot completed
        if (intent.getAction().equalsIgnoreCase(context.getPackageName())) {

            // A value of -1 or lower means nothing is left to unlock, and then the alarm does
            // nothing further.
            int unlockIndex = LiveWallpaperApplication.nextBackgroundToUnlock(context);

            if (unlockIndex > -1) {

                // Other components can listen for the package name plus this suffix to learn which
                // index was just unlocked, carried in the bd_unlock_index extra.
                Intent unlockIntent = new Intent(context.getPackageName()+"custom_intent_action");
                unlockIntent.putExtra("bd_unlock_index", unlockIndex);
                context.sendBroadcast(unlockIntent);

                SharedPreferences.Editor editor = context.getSharedPreferences(HomeActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
                // apply() writes asynchronously, so the change may not be on disk yet when this
                // method continues.
                editor.putBoolean("backgrounds_" + unlockIndex, false).apply();

                try {
                    // getIdentifier returns 0 when no resource s<index> exists, and
                    // openRawResource then throws. That throw lands in the catch below.
                    int gifResource = context.getResources().getIdentifier("raw/s" + unlockIndex, "raw", context.getPackageName());
                    InputStream gifStream = context.getResources().openRawResource(gifResource);
                    // decodeStream returns null for data it cannot decode. The scaling call then
                    // fails on the null and is also caught, so the launcher icon is used instead.
                    Bitmap b = BitmapFactory.decodeStream(gifStream);
                    gifStream.close();

                    // calculateFactor measures everything against the 512 width, so for most
                    // inputs the picture comes out 512 pixels wide or tall.
                    pozadina = ScalingPhotosHelper.scaleBitmapToDimension(b, 512, 256);
                } catch (Exception e) {
                    e.printStackTrace();
                    pozadina = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
                }

                NotificationCompat.BigPictureStyle picture = new NotificationCompat.BigPictureStyle();
                picture.bigPicture(pozadina);

                // A fixed id means each new unlock replaces the previous notification instead of
                // adding another.
                final int NOTIFICATION_ID = 1250;

                Intent notificationIntent = new Intent(context, HomeActivity.class);
                // NEW_TASK is needed to start an activity from a receiver's context. CLEAR_TASK
                // makes HomeActivity start in a fresh task.
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                PendingIntent pintent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent for
                    // HomeActivity and refreshes its extras each time.
                    pintent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pintent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                }

                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                // When this check fails, no notification is shown, but the unlock above and the
                // rescheduling below still happen.
                if (NotificationHelperKt.areNotificationEnabled(context, notificationManager)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        int importance = NotificationManager.IMPORTANCE_HIGH; //Set the importance level

                        // Creating a channel whose id already exists keeps the user's settings for
                        // it, so this can run on every alarm.
                        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, importance);

                        notificationManager.createNotificationChannel(notificationChannel);

                        // On O and later, sound and vibration come from the channel. This builder
                        // also clears the notification when it is tapped.
                        Notification.Builder notificationBuilder = new Notification.Builder(context, CHANNEL_ONE_ID)
                                .setContentTitle(context.getString(R.string.notification_from))
                                .setContentText(context.getString(R.string.notification_main_text))
                                .setContentIntent(pintent)
                                .setSmallIcon(R.drawable.ic_launcher)
                                .setStyle(new Notification.BigPictureStyle()
                                        .bigPicture(pozadina))
                                .addAction(R.drawable.ic_launcher, context.getString(R.string.notification_icon_text), pintent)
                                .setAutoCancel(true);
                        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());

                    } else {

                        // Before channels existed, DEFAULT_ALL requested the default sound,
                        // vibration and lights for this single notification.
                        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                                .setSmallIcon(R.drawable.ic_launcher)
                                .setContentTitle(context.getString(R.string.notification_from))
                                .setContentText(context.getString(R.string.notification_main_text))
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setStyle(new NotificationCompat.BigPictureStyle()
                                        .bigPicture(pozadina))
                                .setContentIntent(pintent)
                                .addAction(R.drawable.ic_launcher, context.getString(R.string.notification_icon_text), pintent);

                        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                    }
                }

                AlarmService service = new AlarmService(context);

                // The index is asked for again after this unlock, so the chain of alarms ends once
                // no further background is returned.
                if (LiveWallpaperApplication.nextBackgroundToUnlock(context) > -1) {
                    service.stopAlarm();
                    // startAlarm builds a PendingIntent equal to the one already scheduled.
                    // Setting it replaces any earlier alarm with the new time, 14 to 34 hours
                    // ahead.
                    service.startAlarm();
                }
            }

        } else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {

            // Rescheduling only while something remains to unlock keeps a finished device from
            // waking up again.
            if (LiveWallpaperApplication.nextBackgroundToUnlock(context) > -1) {

                AlarmService service = new AlarmService(context);
                service.stopAlarm();
                service.startAlarm();
            }
        }
    }
}
