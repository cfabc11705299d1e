package com.LanmeTor;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.Calendar;

/**
 * Schedules the "fire_notification" broadcast to AlarmReceiver through AlarmManager.
 */
public class AlarmService {
    public Context context;
    public AlarmService(Context context) {
        this.context = context;
    }
    
    public AlarmManager am;
    public PendingIntent mAlarmSender;

    public void startAlarm() {
    	
    	// Get the current date
    	Calendar c = Calendar.getInstance();
    	
    	// +1 minute
    	c.add(Calendar.MINUTE, 1);
    	
        // Create an Intent and set the class that will execute when Alarm triggers.
        // Here we have  the receiver AlarmReceiver in the Intent, the rest will
        // happen in Receiver.
        Intent intentAlarm = new Intent(this.context, AlarmReceiver.class);
        // Must match the action AlarmReceiver checks, or the broadcast is ignored.
        intentAlarm.setAction("fire_notification");
        
        // The PendingIntent will be executed when the alarm triggers
        mAlarmSender = PendingIntent.getBroadcast(context, 0, intentAlarm, 0);
        
        // Setting Android AlarmManager object
        am =(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        long timeToTrigger;
        
        // The hour is taken one minute ahead, and the delay counts from that minute. Before 10 h:
        // +34 h, before 20 h: +24 h, otherwise +14 h. So the alarm lands between 10:00 and 20:00
        // the next day: 08:00 gives 18:01, 15:00 gives 15:01, 22:00 gives 12:01.
        // 34*60*60*1000 = 122400000 still fits in an int.
        int timeOfDay = c.get(Calendar.HOUR_OF_DAY);
        if (timeOfDay < 10) {
        	timeToTrigger = 34*60*60*1000;
        } else if (timeOfDay < 20) {
        	timeToTrigger = 24*60*60*1000;
        } else {
        	timeToTrigger = 14*60*60*1000;
        }
                
        /* Alarm is set using ELAPSED_REALTIME_WAKEUP. If the device is shut down, 
         * the alarm is lost; AlarmReceiver sets it again on boot. */
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 60*1000 + timeToTrigger, mAlarmSender);
    }
    
    /**
     * Cancels only the PendingIntent held by this instance.
     */
    public void stopAlarm()
    {
        am =(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(mAlarmSender); // If the alarm has been set, cancel it.
        mAlarmSender = null;
        am = null;

    }
}
