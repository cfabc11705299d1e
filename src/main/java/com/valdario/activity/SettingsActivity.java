/*
 * Builds the settings screen for whichever of four GIF wallpaper modes the particles_mode string
 * resource names, and opens the system live-wallpaper preview when the user backs out. onCreate
 * picks the wallpaper component to preview and disables the other three. It then loads the
 * matching preference XML, prunes and wires individual preferences, registers an unlock broadcast
 * receiver, and starts the banner and interstitial ads. The banner in rlAdViewHolder is destroyed
 * while the background or sound dialog is open, and reloaded on resume or when the sound dialog
 * closes; isSoundShowed keeps those two reload paths from clashing. The receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.valdario.activity;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.valdario.LiveWallpaperApplication;
import com.valdario.R;
import com.valdario.helpers.AdMobPrimitivesHelper;
import com.valdario.preferences.BackgroundSelection;
import com.valdario.preferences.ISoundDialogListener;
import com.valdario.preferences.MoreAppsPreference;
import com.valdario.preferences.NativePreference;
import com.valdario.preferences.PartSelectableList;
import com.valdario.preferences.PrivacyPolicyPreference;
import com.valdario.preferences.SoundDialogPreference;

@SuppressWarnings("deprecation")
public class SettingsActivity extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener, PartSelectableList.IBackgroundsDialogChanges, AdMobPrimitivesHelper.InterstitialCallback {

    /**
     * Assigned partway through onCreate, so setupPrivacyPolicyPreference, setupMoreAppsPreference
     * and addNativeAdPreference must run after that assignment.
     */
    private PreferenceScreen mPreferenceScreen;
    /**
     * Null when the loaded XML has no "optionBackground" preference, which is why the receiver and
     * onStop check it first.
     */
    private PartSelectableList bgDialog;
    private BroadcastReceiver mReceiver;
    /**
     * onInterstitialClosed opens the preview and finishes the activity only when this flag is
     * true.
     */
    boolean isBackPressed = false;
    private MoreAppsPreference moreAppsPreference;
    private PrivacyPolicyPreference privacyPolicyPreference;
    private NativePreference nativeAdPreference;
    private RelativeLayout rlAdViewHolder;
    /**
     * Stays null if particles_mode matches none of the four mode strings, and goToLWPPreview then
     * sends a null component extra.
     */
    private ComponentName componentToStart;
    private SoundDialogPreference soundDialog;
    /**
     * True from a click on the sound preference until that dialog's close callback runs; onResume
     * reads it to avoid reloading a banner behind the open sound dialog.
     */
    private boolean isSoundShowed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        PackageManager packageManager = getApplicationContext().getPackageManager();
        // Matching ignores case, so a resource value of "gif_drops" still selects the GIF_DROPS
        // branch. Each branch disables the other three wallpaper components but does not enable
        // its own, so the chosen one keeps whatever state it already had. DONT_KILL_APP lets the
        // running process survive the change.
        if (getString(R.string.particles_mode).equalsIgnoreCase("GIF_CLEAN")) {
            componentToStart = new ComponentName(getApplicationContext(), com.LanmeTor.GIFCleanWallpaperActivity.class);
            packageManager.setComponentEnabledSetting(new ComponentName(getApplicationContext(), com.valdario.engine.GifDropsWallpaperActivity.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            packageManager.setComponentEnabledSetting(new ComponentName(getApplicationContext(), com.LanmeTor.GIFCleanSoundWallpaperActivity.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            packageManager.setComponentEnabledSetting(new ComponentName(getApplicationContext(), com.valdario.engine.GifDropsSoundWallpaperActivity.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        } else if (getString(R.string.particles_mode).equalsIgnoreCase("GIF_DROPS")) {
            componentToStart = new ComponentName(getApplicationContext(), com.valdario.engine.GifDropsWallpaperActivity.class);
            packageManager.setComponentEnabledSetting(new ComponentName(getApplicationContext(), com.LanmeTor.GIFCleanWallpaperActivity.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            packageManager.setComponentEnabledSetting(new ComponentName(getApplicationContext(), com.LanmeTor.GIFCleanSoundWallpaperActivity.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            packageManager.setComponentEnabledSetting(new ComponentName(getApplicationContext(), com.valdario.engine.GifDropsSoundWallpaperActivity.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        } else if (getString(R.string.particles_mode).equalsIgnoreCase("GIF_CLEAN_SOUND")) {
            componentToStart = new ComponentName(getApplicationContext(), com.LanmeTor.GIFCleanSoundWallpaperActivity.class);
            packageManager.setComponentEnabledSetting(new ComponentName(getApplicationContext(), com.LanmeTor.GIFCleanWallpaperActivity.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            packageManager.setComponentEnabledSetting(new ComponentName(getApplicationContext(), com.valdario.engine.GifDropsWallpaperActivity.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            packageManager.setComponentEnabledSetting(new ComponentName(getApplicationContext(), com.valdario.engine.GifDropsSoundWallpaperActivity.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        } else if (getString(R.string.particles_mode).equalsIgnoreCase("GIF_DROPS_SOUND")) {
            componentToStart = new ComponentName(getApplicationContext(), com.valdario.engine.GifDropsSoundWallpaperActivity.class);
            packageManager.setComponentEnabledSetting(new ComponentName(getApplicationContext(), com.LanmeTor.GIFCleanWallpaperActivity.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            packageManager.setComponentEnabledSetting(new ComponentName(getApplicationContext(), com.valdario.engine.GifDropsWallpaperActivity.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            packageManager.setComponentEnabledSetting(new ComponentName(getApplicationContext(), com.LanmeTor.GIFCleanSoundWallpaperActivity.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
        // The holder must be found before any banner call below uses it.
        rlAdViewHolder = findViewById(R.id.rlAdViewHolder);
        DisplayMetrics displayMetrics = this.getBaseContext().getResources().getDisplayMetrics();
        //screen diagonal in pixels, then in inches
        double metricsDiagonal = Math.sqrt(displayMetrics.widthPixels * displayMetrics.widthPixels + displayMetrics.heightPixels * displayMetrics.heightPixels);
        // The diagonal in inches. At 480 dpi, 2202.9 / 480 ≈ 4.59.
        double diagonalInches = metricsDiagonal / (displayMetrics.densityDpi);
        // Screens under 6 inches are locked to portrait; the 4.59-inch example above is locked,
        // while a larger tablet keeps the default orientation.
        if (diagonalInches < 6.0) {
            this.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        SharedPreferences preferences = getSharedPreferences(HomeActivity.SHARED_PREFS_NAME, MODE_PRIVATE);
        preferences.registerOnSharedPreferenceChangeListener(this);
        // The preference manager's file name is set before addPreferencesFromResource, so the
        // preferences declared in the XML read and write HomeActivity.SHARED_PREFS_NAME rather
        // than the default file.
        getPreferenceManager().setSharedPreferencesName(HomeActivity.SHARED_PREFS_NAME);
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        if (getString(R.string.particles_mode).equalsIgnoreCase("GIF_CLEAN")) {
            addPreferencesFromResource(R.xml.wp_settings_gif_clean);
        }
        if (getString(R.string.particles_mode).equalsIgnoreCase("GIF_DROPS")) {
            addPreferencesFromResource(R.xml.wp_settings_gif_drops);
        }
        if (getString(R.string.particles_mode).equalsIgnoreCase("GIF_CLEAN_SOUND")) {
            // A null map, or one with zero or one sounds, selects the one-sound layout; two or
            // more sounds select the full sound layout.
            if (LiveWallpaperApplication.mapOfSounds != null && LiveWallpaperApplication.mapOfSounds.size() > 1)
                addPreferencesFromResource(R.xml.wp_settings_gif_clean_sound);
            else {
                addPreferencesFromResource(R.xml.wp_settings_gif_clean_one_sound);
            }
        }
        if (getString(R.string.particles_mode).equalsIgnoreCase("GIF_DROPS_SOUND")) {
            if (LiveWallpaperApplication.mapOfSounds != null && LiveWallpaperApplication.mapOfSounds.size() > 1)
                addPreferencesFromResource(R.xml.wp_settings_gif_drops_sound);
            else {
                addPreferencesFromResource(R.xml.wp_settings_gif_drops_one_sound);
            }
        }
        mPreferenceScreen = getPreferenceScreen();
        // If the XML declares "optionBackground1", it is removed from the "background" category.
        PreferenceCategory backgroundCategory = (PreferenceCategory) findPreference("background");
        BackgroundSelection bgSelection = (BackgroundSelection) findPreference("optionBackground1");
        if (bgSelection != null) {
            backgroundCategory.removePreference(bgSelection);
        }
        // The "withdrawConsent" category is removed from the screen whenever the XML declares it.
        PreferenceCategory privacyCategory = (PreferenceCategory) mPreferenceScreen.findPreference("withdrawConsent");
        if (privacyCategory != null) {
            mPreferenceScreen.removePreference(privacyCategory);
        }
        // The title comes from the string resource, replacing whatever title the XML gave this
        // checkbox.
        CheckBoxPreference optionOffsetPref = (CheckBoxPreference) findPreference("optionParallax");
        if (optionOffsetPref != null) {
            optionOffsetPref.setTitle(getResources().getString(R.string.optionParallax));
        }
        Preference morePref = findPreference("more_apps");
        if (morePref != null) {
            // Returning true marks the click as handled.
            morePref.setOnPreferenceClickListener(preference -> {
                LiveWallpaperApplication.handleMoreApps(SettingsActivity.this.getApplicationContext());
                return true;
            });
        }
        bgDialog = (PartSelectableList) findPreference("optionBackground");
        if (bgDialog != null) {
            // The banner is destroyed before the background dialog appears, and a native ad is
            // started inside the dialog only when the nativeBackgroundsList flag is set.
            bgDialog.setOnPreferenceClickListener(preference -> {
                AdMobPrimitivesHelper.INSTANCE.destroyBanner(rlAdViewHolder);
                if (getResources().getBoolean(R.bool.nativeBackgroundsList)) {
                    bgDialog.initNativeAd();
                }
                return true;
            });
        }
        soundDialog = (SoundDialogPreference) findPreference("soundDialog");
        if (soundDialog != null) {
            soundDialog.setOnPreferenceClickListener(preference -> {
                // A new listener replaces the old one on every click, so each time the dialog
                // closes the flag is cleared and the banner is reloaded.
                soundDialog.setListener(new ISoundDialogListener() {
                    @Override
                    public void close() {
                        isSoundShowed = false;
                        AdMobPrimitivesHelper.INSTANCE.loadBannerInContainer(rlAdViewHolder, getString(R.string.admob_banner));
                    }
                });
                AdMobPrimitivesHelper.INSTANCE.destroyBanner(rlAdViewHolder);
                isSoundShowed = true;
                return true;
            });
        }
        // The action is the package name joined to "custom_intent_action" with no separator.
        IntentFilter filter = new IntentFilter(getPackageName() + "custom_intent_action");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                // A missing extra defaults to 1, which unlocks list position 0. An extra of 3
                // unlocks position 2, and -1 does nothing. The unlock is applied only while the
                // background dialog is showing.
                int index = i.getIntExtra("bd_unlock_index", 1);
                if (index == -1)
                    return;
                if (bgDialog != null && bgDialog.isShowing())
                    bgDialog.unlockBackgroundOnNotificationReceived(index - 1);
            }
        };
        // From Android 13 the receiver is registered as not exported, so it gets only broadcasts
        // from this app; earlier versions register it without that flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }
        // Both helpers add a preference to a category found by key ("privacyPolicy" and
        // "recommended"). If the XML lacks that category, findPreference returns null and
        // addPreference throws.
        setupPrivacyPolicyPreference();
        setupMoreAppsPreference();
        // Native ads in the list itself depend on the nativeSettings boolean resource.
        if (getResources().getBoolean(R.bool.nativeSettings)) {
            addNativeAdPreference();
        }
        AdMobPrimitivesHelper.INSTANCE.loadInterstitial(this, getString(R.string.admob_interstital));
        AdMobPrimitivesHelper.INSTANCE.loadBannerInContainer(rlAdViewHolder, getString(R.string.admob_banner));
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    private void setupPrivacyPolicyPreference() {
        // The null check makes repeated calls add the preference only once.
        if (privacyPolicyPreference == null) {
            privacyPolicyPreference = new PrivacyPolicyPreference(this);
            privacyPolicyPreference.setKey("privacyPolicyPreference");
            PreferenceCategory cat = (PreferenceCategory) mPreferenceScreen.findPreference("privacyPolicy");
            cat.addPreference(privacyPolicyPreference);
        }
    }

    private void setupMoreAppsPreference() {
        // The null check makes repeated calls add the preference only once.
        if (moreAppsPreference == null) {
            moreAppsPreference = new MoreAppsPreference(this);
            moreAppsPreference.setKey("moreAppsPreference");
            PreferenceCategory cat = (PreferenceCategory) mPreferenceScreen.findPreference("recommended");
            cat.addPreference(moreAppsPreference);
        }
    }

    public void onStop() {
        super.onStop();
        // Dismissing the background dialog on stop keeps it from staying up while the activity is
        // hidden.
        if (bgDialog != null && bgDialog.isShowing()) {
            bgDialog.getDialog().dismiss();

        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is registered once in onCreate and unregistered here, so an activity that
        // is merely stopped keeps receiving unlock broadcasts.
        unregisterReceiver(mReceiver);
        // Removes the listener registered on the preference manager's preferences in onCreate.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onDialogDismissed() {
    }

    @Override
    public void onBackPressed() {
        // The preview activity is started before super.onBackPressed finishes this screen, so
        // leaving settings lands in the wallpaper preview.
        goToLWPPreview();
        super.onBackPressed();
    }

    private void goToLWPPreview() {
        // The preview is opened with componentToStart as the wallpaper to show.
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, componentToStart);
        // Any failure is swallowed, for example when no activity handles the change-wallpaper
        // action, so back navigation still completes.
        try {
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    private void addNativeAdPreference() {
        // The null check makes repeated calls add the native ad preference only once.
        if (nativeAdPreference == null) {
            nativeAdPreference = new NativePreference(this);
            nativeAdPreference.setKey("nativeAdPreference");
            // Order 1 places the native ad near the top among the screen's ordered preferences.
            nativeAdPreference.setOrder(1);
            mPreferenceScreen.addPreference(nativeAdPreference);
            // Ad loading starts only after the preference has been added to the screen.
            nativeAdPreference.initNativeAd();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is reloaded on every resume unless the sound dialog is open; its close
        // callback reloads the banner instead.
        if (!isSoundShowed) {
            AdMobPrimitivesHelper.INSTANCE.loadBannerInContainer(rlAdViewHolder, getString(R.string.admob_banner));
        }
    }

    @Override
    public void onPause() {
        // The banner is paused before the superclass pause runs.
        AdMobPrimitivesHelper.INSTANCE.pauseBanner(rlAdViewHolder);
        super.onPause();
    }

    @Override
    public void onInterstitialClosed() {
        // Closing the interstitial does nothing unless isBackPressed is true; when it is, the
        // activity opens the preview and finishes.
        if (isBackPressed) {
            goToLWPPreview();
            finish();
        }
    }
}
