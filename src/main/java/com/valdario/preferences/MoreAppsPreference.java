/*
 * A preference row built only in code, with its title taken from resources. Its click hands the
 * application context to handleMoreApps, which adds the new-task flag that such a context needs to
 * start an activity.
 */
package com.valdario.preferences;

import android.content.Context;
import android.preference.Preference;

import com.valdario.LiveWallpaperApplication;
import com.valdario.R;

/**
 * Row of the "recommended" category; tapping it opens the more-wallpapers link.
 */
public class MoreAppsPreference extends Preference {

    public MoreAppsPreference(Context context) {
        super(context);
        setTitle(R.string.more_apps);
    }

    @Override
    protected void onClick() {
        LiveWallpaperApplication.handleMoreApps(getContext().getApplicationContext());
    }
}
