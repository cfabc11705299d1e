/*
 * Keeps app-wide state in static fields that are filled once in onCreate: the instance, the ids of
 * the raw sounds, the list of running engines, and the lock flags of the backgrounds in shared
 * preferences. onCreate records the instance, hooks the app-open ad tracker into every activity's
 * lifecycle, scans the raw resources and writes the first-run locks. nextBackgroundToUnlock later
 * reads those flags to find which background the next unlock frees. The dp conversion and the
 * more-wallpapers link are static, so screens and preferences call them without an instance.
 */
package com.valdario;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.service.wallpaper.WallpaperService;
import android.util.TypedValue;

import com.valdario.activity.HomeActivity;
import com.valdario.helpers.AppOpenManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The application: holds what the screens, the wallpaper engines and the unlock alarm share. On
 * the first run the last NUM_OF_NOTIFICATIONS backgrounds are locked; each unlock notification
 * frees one of them.
 */
public class LiveWallpaperApplication extends Application {

    public static LiveWallpaperApplication instance;
    public static AppOpenManager appOpenManager;
    /** The live wallpaper engines, added in their onCreate and removed in their onDestroy. */
    public static ArrayList<WallpaperService.Engine> listOfEngines = new ArrayList<>();
    /** "sound_N" to the id of raw sound_N, for each such raw file. */
    public static HashMap<String, Integer> mapOfSounds;
    /** Raw backgrounds s1..sN. */
    public static int TOTAL_NUM_OF_GIFS = 10;
    /** The last backgrounds start locked; each notification unlocks one. */
    public static int NUM_OF_NOTIFICATIONS = 5;
    /** Aspect of the GIF backgrounds. */
    public static int gifWidth = 345;
    public static int gifHeight = 484;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The companion object itself is the callbacks instance, so activity tracking starts here
        // without any AppOpenManager existing yet.
        registerActivityLifecycleCallbacks(AppOpenManager.Companion);

        mapOfSounds = new HashMap<>();
        // Probes sound_1, sound_2 and so on until getIdentifier returns 0 for a missing name. The
        // numbering must therefore have no gaps: a gap at sound_3 would hide sound_4 and every
        // later file.
        for (int i = 1; ; i++) {
            int id = getResources().getIdentifier("sound_" + i, "raw", getPackageName());
            if (id == 0) break;
            mapOfSounds.put("sound_" + i, id);
        }

        SharedPreferences prefs = getSharedPreferences(HomeActivity.SHARED_PREFS_NAME, MODE_PRIVATE);
        // The last lock flag is stored from the first run on, so this locks only once.
        if (!prefs.contains("backgrounds_" + TOTAL_NUM_OF_GIFS)) {
            SharedPreferences.Editor editor = prefs.edit();
            // With 10 backgrounds and 5 notifications the loop starts at 6, so backgrounds_6 to
            // backgrounds_10 are stored true (locked). Indices 1 to 5 stay absent, and getBoolean
            // reads an absent key as false.
            for (int i = TOTAL_NUM_OF_GIFS - NUM_OF_NOTIFICATIONS + 1; i <= TOTAL_NUM_OF_GIFS; i++) {
                editor.putBoolean("backgrounds_" + i, true);
            }
            // commit writes synchronously, so the flags are stored before any screen reads them.
            editor.commit();
        }
    }

    public static float convertDpToPixel(float dp, Context context) {
        // Scales by the display density; for example, 5 dp on an xhdpi screen (density 2) gives
        // 10.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** Opens the more-wallpapers link; the context may be an application context. */
    public static void handleMoreApps(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.moreWallpapers)));
        // Starting an activity from a context that is not an activity needs a new task, and
        // callers pass the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no app can open the link, the exception is caught and the tap does nothing.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /** The lowest 1-based index of a locked background, or -1 when none is locked. */
    public static int nextBackgroundToUnlock(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(HomeActivity.SHARED_PREFS_NAME, MODE_PRIVATE);
        // The scan runs upward from 1, so the lowest locked index wins. In the first-run state
        // that is 6; once 6 is unlocked, it is 7.
        for (int i = 1; i <= TOTAL_NUM_OF_GIFS; i++) {
            if (prefs.getBoolean("backgrounds_" + i, false)) {
                return i;
            }
        }
        return -1;
    }
}
