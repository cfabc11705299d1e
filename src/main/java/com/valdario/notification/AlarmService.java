package com.valdario.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import java.util.Calendar;

/**
 * Schedules one wake-up alarm that delivers the package-name action to AlarmReceiver.
 */
public class AlarmService {

    public Context context;
    public PendingIntent mAlarmSender;
    public AlarmManager am;

    public AlarmService(Context context) {
        this.context = context;
    }

    public void startAlarm() {
        Calendar cal = Calendar.getInstance();
        // The hour is read one minute from now, and the delay counts from that minute too.
        cal.add(Calendar.MINUTE, 1);

        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(context.getPackageName());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Request code 0 and the same intent give the same PendingIntent on every call, so a
            // new set replaces the earlier alarm.
            mAlarmSender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            mAlarmSender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE);
        }

        am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        long timeToPass;

        // Before 10 the delay is 34 h, from 10 to 19 it is 24 h, and from 20 it is 14 h. Apart
        // from clock changes, the alarm fires between 10:00 and 20:00. For example, 21:00 + 1 min
        // + 14 h = 11:01.
        int hour = cal.get(Calendar.HOUR_OF_DAY);

        // delay in hours depends on the part of the day
        if (hour < 10) {
            timeToPass = 34;
        } else if (hour < 20) {
            timeToPass = 24;
        } else  {
            timeToPass = 14;
        }

        long time = SystemClock.elapsedRealtime() + 60 * 1000 + timeToPass * 60 * 60 *1000;

        // Elapsed realtime keeps counting during sleep, and WAKEUP wakes the device. set() may
        // deliver later than the given time.
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, time, mAlarmSender);
    }

    /**
     * This cancels only the sender created by this same instance's startAlarm.
     */
    public void stopAlarm() {

        am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (mAlarmSender != null) {
            am.cancel(mAlarmSender);
        }

        // Clear the alarm references.
        mAlarmSender = null;
        am = null;
    }

}
