/*
 * Resets the static fire_counter to zero each time the application process starts.
 */
package com.LanmeTor;

import android.app.Application;

public class UIApplication extends Application {
	
	public static int fire_counter = 0;
 
    @Override
    public void onCreate() {
        super.onCreate();
        
        fire_counter =0;
    }
	
}
