/*
 * Robolectric tests that drive SettingsActivity through its list the way a user would, then check
 * what lands in the shared preferences file, which dialogs open and which intents start. open()
 * builds and idles a fresh activity and binds prefs to its preferences file, so every test calls
 * it first. tap() and bgRow() then reach rows and dialogs by key and position. Every MediaPlayer
 * created in a test is recorded in players in creation order, so sound and volume previews can be
 * checked by index. Ad state is shared through the AdMobPrimitivesHelper singleton and StandInAds,
 * so tearDown puts both back for the next test.
 */
package com.valdario.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.ListPreference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdView;
import com.valdario.LiveWallpaperApplication;
import com.valdario.R;
import com.valdario.engine.GifDropsSoundWallpaperActivity;
import com.valdario.helpers.AdMobPrimitivesHelper;
import com.valdario.preferences.MoreAppsPreference;
import com.valdario.preferences.NativePreference;
import com.valdario.preferences.PrivacyPolicyPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInAds;

/** The settings screen: SettingsActivity and its preferences. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Filled by the create listener set in setUp, oldest first. Tests read players.get(0) or the
     * last entry to find the preview a tap just made.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private SettingsActivity activity;
    private SharedPreferences prefs;

    /**
     * Every data source reports a 300 ms length and no preparation delay, so any sound the
     * activity sets can be prepared and started once the looper idles.
     */
    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /**
     * AdMobPrimitivesHelper.INSTANCE outlives a single test. A loaded interstitial or rewarded ad,
     * a watched flag or a callback left here would change what the next test's taps do.
     */
    @After
    public void tearDown() {
        StandInAds.setFill(false);
        AdMobPrimitivesHelper.INSTANCE.setMInterstitialAd(null);
        AdMobPrimitivesHelper.INSTANCE.setRewardedAd(null);
        AdMobPrimitivesHelper.INSTANCE.setVideoWatched(false);
        AdMobPrimitivesHelper.INSTANCE.setInterstitialCallback(null);
    }

    private void open() {
        // setup() runs the activity through create, start and resume. Idling the main looper
        // afterwards lets posted work finish before anything is asserted.
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // This is the same named file the activity writes to, so tests read its choices straight
        // from here.
        prefs = activity.getSharedPreferences(HomeActivity.SHARED_PREFS_NAME, 0);
    }

    /** Taps a row of the list as the ListView does; returns the dialog it opened, if any. */
    private Dialog tap(String key) {
        // onItemClick needs a list position rather than a key, so the loop looks for the adapter
        // item identical to the keyed preference. Rows nested in categories are found this way
        // too, as moreAppsPreference shows.
        PreferenceScreen screen = activity.getPreferenceScreen();
        ListAdapter adapter = screen.getRootAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == screen.findPreference(key)) {
                // A null ListView and view are enough because only the position is used to pick
                // the clicked preference.
                screen.onItemClick(null, null, i, 0);
                ShadowLooper.idleMainLooper();
                Object row = adapter.getItem(i);
                // Only a DialogPreference exposes its dialog here, so rows that start an activity
                // instead return null.
                return row instanceof DialogPreference ? ((DialogPreference) row).getDialog() : null;
            }
        }
        // Reached when the key is not a row of the current screen, for example after
        // setPreferenceScreen swapped the file.
        throw new AssertionError("no row " + key);
    }

    /** Row n (1-based) of the open backgrounds dialog; child 0 is the native-ad slot. */
    private static ViewGroup bgRow(Dialog dialog, int n) {
        // Because child 0 is the ad slot, index n is the nth background directly: bgRow(bg, 3) is
        // the row that stores "bg3".
        return (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.bgSelectionMain)).getChildAt(n);
    }

    // The shipped mode's screen, choosing a background, sound and volume, the privacy
    // and more-apps rows, and back to the wallpaper preview.
    @Test
    public void settingsScreenChoosesBackgroundSoundAndVolume() {
        open();
        assertNotNull(activity.findPreference("soundDialog"));
        PreferenceCategory privacy = (PreferenceCategory) activity.findPreference("privacyPolicy");
        assertTrue(privacy.findPreference("privacyPolicyPreference") instanceof PrivacyPolicyPreference);
        PreferenceCategory recommended = (PreferenceCategory) activity.findPreference("recommended");
        assertTrue(recommended.findPreference("moreAppsPreference") instanceof MoreAppsPreference);
        assertTrue(activity.findPreference("nativeAdPreference") instanceof NativePreference);
        // While no dialog is open, the holder's first child is the banner AdView.
        ViewGroup banner = activity.findViewById(R.id.rlAdViewHolder);
        assertTrue(banner.getChildAt(0) instanceof AdView);

        Dialog bg = tap("optionBackground");
        ViewGroup main = bg.findViewById(R.id.bgSelectionMain);
        assertEquals(R.id.rlNativeItemRoot, main.getChildAt(0).getId());
        // One row per GIF plus the native-ad slot.
        assertEquals(LiveWallpaperApplication.TOTAL_NUM_OF_GIFS + 1, main.getChildCount());
        bgRow(bg, 3).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("bg3", prefs.getString("optionBackground", null));
        // Choosing an unlocked background stores it and closes the list without any OK button.
        assertFalse(bg.isShowing());

        Dialog sound = tap("soundDialog");
        // Opening the sound dialog empties the banner holder. The AdView is back after OK.
        assertEquals(0, banner.getChildCount());
        ViewGroup radios = sound.findViewById(R.id.radio_sound_selection);
        // Radio child i maps to "sound_(i+1)": child 1 is saved as "sound_2" below, and child 2 as
        // "sound_3" in the next test.
        assertEquals(3, radios.getChildCount());
        radios.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        // The first player created in this test is the preview of the tapped sound, and it must
        // already be playing.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        ((AlertDialog) sound).getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("sound_2", prefs.getString("optionSound", null));
        assertTrue(banner.getChildAt(0) instanceof AdView);

        Dialog volume = tap("volumeDialog");
        // The volume dialog's preview is the newest player. Progress 40 must give it a left volume
        // of 0.4, and OK stores that same 0.4.
        ShadowMediaPlayer preview = players.get(players.size() - 1);
        ((SeekBar) volume.findViewById(R.id.volumeSeekBar)).setProgress(40);
        assertEquals(0.4f, preview.getLeftVolume(), 1e-6);
        ((AlertDialog) volume).getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The default of 1 makes this fail if nothing was saved.
        assertEquals(0.4f, prefs.getFloat("volume", 1), 1e-6);

        // The privacy row is clicked through its own view and starts from the activity. The
        // more-apps row is tapped and starts through the application context, so its intent is
        // read from the application's shadow.
        privacy.findPreference("privacyPolicyPreference").getView(null, activity.getListView()).performClick();
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.privacyPolicyUrl), policy.getDataString());
        tap("moreAppsPreference");
        Intent more = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(activity.getString(R.string.moreWallpapers), more.getDataString());

        // Back opens the live-wallpaper chooser on GifDropsSoundWallpaperActivity and finishes the
        // settings screen.
        activity.onBackPressed();
        Intent lwp = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, lwp.getAction());
        assertEquals(new ComponentName(activity, GifDropsSoundWallpaperActivity.class),
                lwp.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertTrue(activity.isFinishing());
    }

    // chooseSoundFrequency draws on every sound tap: with or without an interstitial to show
    // first, each tap must preview the sound and make it the one OK stores.
    @Test
    public void everySoundTapPreviewsWithOrWithoutAnInterstitial() {
        // Runs the same flow with ad fill off and then on. The activity is rebuilt each pass and
        // finished at its end, so state from the first pass cannot carry over.
        for (boolean fill : new boolean[] {false, true}) {
            StandInAds.setFill(fill);
            open();
            Dialog sound = tap("soundDialog");
            ViewGroup radios = sound.findViewById(R.id.radio_sound_selection);
            // Twenty taps give any tap that puts an interstitial first a chance to happen on both
            // passes.
            for (int i = 0; i < 20; i++) {
                // before is also the index the new player must get: exactly one player per tap,
                // and it has started.
                int before = players.size();
                radios.getChildAt(2).performClick();
                ShadowLooper.idleMainLooper();
                assertEquals("fill " + fill + ", tap " + i, before + 1, players.size());
                assertEquals(ShadowMediaPlayer.State.STARTED, players.get(before).getState());
            }
            ((AlertDialog) sound).getButton(Dialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals("sound_3", prefs.getString("optionSound", null));
            activity.finish();
        }
    }

    // Each settings file inflates in SettingsActivity and holds the keys its mode's engine reads.
    @Test
    public void eachSettingsFileHoldsItsEngineKeys() {
        open();
        // Keys are space-separated and split below. drops and cleanSound are extended by the sound
        // files.
        String drops = "optionBackground optionRainDropsDensity optionRainDropsSpeed optionSettings";
        String cleanSound = "optionBackground optionSettings soundEnabled";
        Object[][] table = {
                {R.xml.wp_settings_gif_drops, drops},
                {R.xml.wp_settings_gif_drops_one_sound, drops + " soundEnabled"},
                {R.xml.wp_settings_gif_drops_sound, drops + " soundEnabled soundDialog"},
                {R.xml.wp_settings_gif_clean, "optionBackground optionEight"},
                {R.xml.wp_settings_gif_clean_one_sound, cleanSound},
                {R.xml.wp_settings_gif_clean_sound, cleanSound + " soundDialog"},
        };
        for (Object[] row : table) {
            // Clearing the screen first matters: addPreferencesFromResource would otherwise add to
            // the previous file's preferences, and their keys would satisfy findPreference.
            activity.setPreferenceScreen(null);
            activity.addPreferencesFromResource((Integer) row[0]);
            // The entry name labels the failures and picks which files get the list checks below.
            String file = activity.getResources().getResourceEntryName((Integer) row[0]);
            for (String key : ((String) row[1]).split(" ")) {
                assertNotNull(file + " holds " + key, activity.findPreference(key));
            }
            assertNotNull(file, activity.findPreference("privacyPolicy"));
            assertNotNull(file, activity.findPreference("recommended"));
            if (file.contains("drops")) {
                // The entry values must be exactly these, in this order. WallpaperServicesTest
                // stores "low" and "fast" and expects the engine to follow them.
                assertEquals(Arrays.asList("low", "normal", "high"), Arrays.asList(
                        ((ListPreference) activity.findPreference("optionRainDropsDensity")).getEntryValues()));
                assertEquals(Arrays.asList("slow", "normal", "fast"), Arrays.asList(
                        ((ListPreference) activity.findPreference("optionRainDropsSpeed")).getEntryValues()));
            }
        }
    }

    // With no video to offer, a locked row shows the lock notice; an unlock broadcast frees its row.
    @Test
    public void lockedRowShowsNoticeAndBroadcastUnlocksIt() {
        open();
        Dialog bg = tap("optionBackground");
        // Ad fill is off, so no rewarded video is loaded and row 6 shows the lock notice. Its key
        // stays true (locked) and the selection is unchanged.
        bgRow(bg, 6).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.alert_background_locked_title),
                shadowOf(notice).getTitle().toString());
        assertTrue(prefs.getBoolean("backgrounds_6", false));

        // Child 1 of a row is its lock mark, visible while the row is locked.
        assertEquals(View.VISIBLE, bgRow(bg, 7).getChildAt(1).getVisibility());
        // The unlock broadcast action is the package name followed by "custom_intent_action".
        // Index 7 must free only row 7: backgrounds_7 turns false while backgrounds_8 stays
        // locked.
        activity.sendBroadcast(new Intent(activity.getPackageName() + "custom_intent_action")
                .putExtra("bd_unlock_index", 7));
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, bgRow(bg, 7).getChildAt(1).getVisibility());
        assertFalse(prefs.getBoolean("backgrounds_7", true));
        assertTrue(prefs.getBoolean("backgrounds_8", false));
        // Once unlocked, row 7 selects on click like any other row.
        bgRow(bg, 7).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("bg7", prefs.getString("optionBackground", null));
    }

    // A locked row offers a rewarded video when one is loaded; watching it unlocks and selects it,
    // and closing the list reports that background.
    @Test
    public void lockedRowUnlocksAfterRewardedVideo() {
        // Fill is set before open so that a rewarded ad is loaded during setup, as the next line
        // asserts.
        StandInAds.setFill(true);
        open();
        assertTrue(AdMobPrimitivesHelper.INSTANCE.isVideoRewardAvailable());
        Dialog bg = tap("optionBackground");
        bgRow(bg, 8).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.alert_watch_video_to_unlock_message),
                shadowOf(offer).getMessage().toString());
        // Accepting the offer plays the video. After the looper idles, row 8 must be unlocked,
        // stored as the choice and have its lock mark hidden.
        offer.getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(prefs.getBoolean("backgrounds_8", true));
        assertEquals("bg8", prefs.getString("optionBackground", null));
        assertEquals(View.INVISIBLE, bgRow(bg, 8).getChildAt(1).getVisibility());
        // A one-element array lets the lambda record the value, since it can only capture
        // effectively final locals.
        Object[] reported = new Object[1];
        // The listener is set after the selection, so it sees only what dismissing the list
        // reports.
        activity.findPreference("optionBackground").setOnPreferenceChangeListener((p, value) -> {
            reported[0] = value;
            return true;
        });
        bg.dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals("bg8", reported[0]);
    }
}
