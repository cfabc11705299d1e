/*
 * Shows a limited run of timed notifications and keeps their alarm alive. On boot it re-arms
 * AlarmService while the stored counter "Brojac" is at most 9. On the "fire_notification" action
 * it posts a big-picture notification that opens MainActivity, raises the counter by one, re-arms
 * the alarm if the new count is still at most 9, and saves the count. Starting from the default 5,
 * notifications fire at counts 5 to 9, five in all.
 */
package com.LanmeTor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import java.io.InputStream;

public class AlarmReceiver extends BroadcastReceiver { 
	
	public Bitmap bitmap, pozadina;
	InputStream bg6,bg7,bg8,bg9,bg10;

	/** Decodes a raw background, closing its stream. */
	private static Bitmap decodeRaw(Context context, int resId) {
		// Try-with-resources closes the stream; if closing throws, null is returned in place of
		// the bitmap.
		try (InputStream stream = context.getResources().openRawResource(resId)) {
			return BitmapFactory.decodeStream(stream);
		} catch (java.io.IOException e) {
			return null;
		}
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	
    	// uzimamo Brojac sa shprefs
    	SharedPreferences prefs = context.getSharedPreferences(MainActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    	// A missing key reads as 5, the starting count.
    	int brojacNotifikacija = prefs.getInt("Brojac", 5);
    	
		context.getAssets();
		
		
		// ucitavanje pozadine za notifikaciju
		if (context.getString(R.string.particles_mode).equalsIgnoreCase("GIF_CLEAN")
		    	|| context.getString(R.string.particles_mode).equalsIgnoreCase("GIF_DROPS")
		    	|| context.getString(R.string.particles_mode).equalsIgnoreCase("GIF_CLEAN_SOUND")
		    	|| context.getString(R.string.particles_mode).equalsIgnoreCase("GIF_DROPS_SOUND")) 
		{
			
			// Count n picks raw background s(n+1), so 5 shows s6 and 9 shows s10; for other counts
			// or other modes pozadina is not assigned here.
			if (brojacNotifikacija == 5) {
				pozadina = decodeRaw(context, R.raw.s6);
			} else if (brojacNotifikacija == 6) {
				pozadina = decodeRaw(context, R.raw.s7);
			} else if (brojacNotifikacija == 7) {
				pozadina = decodeRaw(context, R.raw.s8);
			} else if (brojacNotifikacija == 8) {
				pozadina = decodeRaw(context, R.raw.s9);
			} else if (brojacNotifikacija == 9){
				pozadina = decodeRaw(context, R.raw.s10);
			}
		}
		
       if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED))  {
    	   // A reboot drops the alarm, so it is set again here unless all notifications have
    	   // already fired.
    	   if (brojacNotifikacija <= 9) { // broj notifikacija
    		   AlarmService alarm = new AlarmService(context);
    		   alarm.stopAlarm();
    		   alarm.startAlarm();
    	   }
       } else if (intent.getAction().equalsIgnoreCase("fire_notification")) {
    	   
   		Intent resultIntent = new Intent(context, MainActivity.class);
   		// NEW_TASK is needed to start an activity from a receiver context; CLEAR_TASK replaces any
   		// task already open for it.
   		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
   	    PendingIntent resultPendingIntent =
   	      PendingIntent.getActivity(
   	      context,
   	      0,
   	      resultIntent,
   	      PendingIntent.FLAG_UPDATE_CURRENT
   	    );

   	    NotificationManager mNM = (NotificationManager)
   	                    context.getSystemService(Context.NOTIFICATION_SERVICE);
   	    
   	    // UTVARANJE BUILDERA ZA NOTIFIKACIJU
   	    NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
   	      .setSmallIcon(R.drawable.ic_launcher)
   	      .setContentTitle(context.getString(R.string.notification_from))
   	      .setContentText(context.getString(R.string.notification_main_text))
   	      .setDefaults( Notification.DEFAULT_ALL )
   	      .setStyle(new NotificationCompat.BigPictureStyle()
   	              .bigPicture(pozadina))
   	      .setAutoCancel(true);
   	    
   	    // Puting pending intent on notification
   	    builder.setContentIntent(resultPendingIntent);
   	
   	    // Puting pending intent (activity) in action button in notification
   	    builder.addAction(R.drawable.ic_launcher, context.getString(R.string.notification_icon_text), resultPendingIntent);
   	    
   	    // The fixed id 1250 makes each new notification replace an earlier one still showing.
   	    mNM.notify(1250, builder.build());
   	    
   	    AlarmService alarm = new AlarmService(context);
   	    
   		    // Counted after posting: at count 9 the notification shows, the count becomes 10 and
   		    // no further alarm is set.
   		    ++brojacNotifikacija;
   		    if (brojacNotifikacija <= 9) { // broj notifikacija
   			    alarm.stopAlarm();
   			    alarm.startAlarm();
   		    }
    	    
	    	// Saved even when no alarm is re-armed, so a later boot reads 10 and sets nothing.
	    	SharedPreferences.Editor editor = prefs.edit();
	    	editor.putInt("Brojac", brojacNotifikacija);
    		editor.commit();
    		editor.apply();
       }
    }
}
