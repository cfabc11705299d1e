/*
 * Robolectric tests with native graphics that run each of the four live wallpaper services the way
 * the system would, and then check pixels, drop elements, touches and sound. start() builds a
 * service and shows one engine on a W x H surface. show() can add a second engine to the same
 * service, and the service and engine fields always point at the one being checked. Frames come
 * from invoking the engine's private drawAll reflectively into a bitmap, because lockCanvas gives
 * no canvas here. The private fields "elements" and "mediaPlayer" are also read reflectively. The
 * checks compare exact pixel colours against the GIF frame shades and count drop elements and
 * velocities.
 */
package com.valdario.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.LanmeTor.GIFCleanSoundWallpaperActivity;
import com.LanmeTor.GIFCleanWallpaperActivity;
import com.valdario.LiveWallpaperApplication;
import com.valdario.R;
import com.valdario.activity.HomeActivity;
import com.valdario.activity.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** The four live wallpapers: background and drops drawn, animated, following settings; corner tap; sound. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperServicesTest {
    /**
     * A portrait surface: 320 x 470 = 150400 pixels, which assertBackground counts.
     */
    private static final int W = 320, H = 470;
    /** Shades of raw s2 at 0 ms and 300..399 ms, and of s10 at 0 ms (each GIF frame is one colour). */
    private static final int S2_FIRST = 0xFF2E7D32, S2_FOURTH = 0xFF6CA46F, S10_FIRST = 0xFF558B2F;
    /**
     * The same application backs every service, so prefs() edits are visible to the engines.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced by start(). The engine field is also replaced by each show().
     */
    private WallpaperService service;
    private WallpaperService.Engine engine;

    @Before
    public void setUp() {
        // Every sound source gets a 300 ms length with no preparation delay, so wallpaper players
        // can prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    @After
    public void tearDown() {
        // listOfEngines is static. Engines from one test would otherwise remain for the next, and
        // the sound test checks that a destroyed engine leaves it.
        LiveWallpaperApplication.listOfEngines.clear();
    }

    // Each service draws the chosen GIF over the surface (with drops for GifDrops), animates it and follows settings.
    @Test
    public void gifDropsDrawsAnimatesAndFollowsSettings() {
        // The second argument is true for the GifDrops services, whose frames include drops.
        drawsAnimatesAndFollowsSettings(GifDropsWallpaperActivity.class, true);
    }

    @Test
    public void gifDropsSoundDrawsAnimatesAndFollowsSettings() {
        drawsAnimatesAndFollowsSettings(GifDropsSoundWallpaperActivity.class, true);
    }

    @Test
    public void gifCleanDrawsAnimatesAndFollowsSettings() {
        drawsAnimatesAndFollowsSettings(GIFCleanWallpaperActivity.class, false);
    }

    @Test
    public void gifCleanSoundDrawsAnimatesAndFollowsSettings() {
        drawsAnimatesAndFollowsSettings(GIFCleanSoundWallpaperActivity.class, false);
    }

    // The top-left 155x155 px tap opens SettingsActivity in a new task only when the shortcut setting is on.
    @Test
    public void cornerTapOpensSettingsOnlyWhenEnabled() {
        // GIFCleanWallpaperActivity reads the shortcut from "optionEight". The other three
        // services read "optionSettings".
        tap(GifDropsWallpaperActivity.class, "optionSettings");
        tap(GifDropsSoundWallpaperActivity.class, "optionSettings");
        tap(GIFCleanWallpaperActivity.class, "optionEight");
        tap(GIFCleanSoundWallpaperActivity.class, "optionSettings");
    }

    // The chosen sound loops at the chosen volume, pauses when hidden, resumes when shown, is released with the engine.
    @Test
    public void soundLoopsPausesResumesAndIsReleased() {
        sound(GifDropsSoundWallpaperActivity.class);
        sound(GIFCleanSoundWallpaperActivity.class);
    }

    // The coded columns suit portrait: landscape doubles them once, portrait brings them back, repeats change nothing.
    @Test
    public void surfaceChangesScaleStartColumnsOncePerRotation() {
        prefs().edit().putBoolean("optionSettings", true).commit();
        start(GifDropsWallpaperActivity.class);
        // The coded start column is 5 at portrait size, and a repeated portrait resize leaves it
        // alone. Two landscape resizes give 10 rather than 20, so the doubling happens once per
        // rotation, and going back to portrait restores 5.
        assertEquals(5, elements().get(0).startX, 0);
        resize(W, H);
        assertEquals(5, elements().get(0).startX, 0);
        resize(H, W);
        resize(H, W);
        assertEquals(10, elements().get(0).startX, 0);
        resize(W, H);
        assertEquals(5, elements().get(0).startX, 0);
    }

    // Hiding a preview stops only its own frames; the wallpaper beside it, on the same service, keeps animating.
    @Test
    public void hiddenPreviewLeavesWallpaperAnimating() {
        preview(GIFCleanWallpaperActivity.class);
        preview(GIFCleanSoundWallpaperActivity.class);
    }

    private void preview(Class<? extends WallpaperService> cls) {
        prefs().edit().putString("optionBackground", "bg2").commit();
        start(cls);
        // Keeps the first engine as the wallpaper before show() adds a second engine, the preview,
        // on the same service.
        WallpaperService.Engine wallpaper = engine;
        show();
        engine.onVisibilityChanged(false);
        // Only the preview was hidden. The engine field is pointed back at the wallpaper so draw()
        // renders it.
        engine = wallpaper;
        // 350 ms falls in the 300..399 ms frame, so S2_FOURTH proves the wallpaper's animation
        // kept running.
        ShadowLooper.idleMainLooper(350, TimeUnit.MILLISECONDS);
        assertBackground(draw(), S2_FOURTH, false);
    }

    private void drawsAnimatesAndFollowsSettings(Class<? extends WallpaperService> cls, boolean drops) {
        // The background is written before start so that the engine's first frame already uses
        // bg2.
        prefs().edit().putString("optionBackground", "bg2").commit();
        start(cls);
        Bitmap frame = draw();
        assertBackground(frame, S2_FIRST, drops);
        if (drops) {
            // drop e14 stays at the top-left corner at alpha 180
            assertNear(blend(0xFFFF6E40, S2_FIRST, 180), frame.getPixel(10, 10));
            // The default density gives 28 elements, and element 2 moves at 2.
            assertEquals(28, elements().size());
            assertEquals(2, velocity(2));
        }
        // 350 ms lands in the 300..399 ms window, so the fourth frame must be showing.
        ShadowLooper.idleMainLooper(350, TimeUnit.MILLISECONDS);
        assertBackground(draw(), S2_FOURTH, drops);

        // One commit changes background, density and speed together.
        prefs().edit().putString("optionBackground", "bg10").putString("optionRainDropsDensity", "low")
                .putString("optionRainDropsSpeed", "fast").commit();
        // After 20 ms the engine must already show bg10 from its first frame. With drops, low
        // density gives 8 elements and fast speed doubles element 2's velocity from 2 to 4.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        assertBackground(draw(), S10_FIRST, drops);
        if (drops) {
            assertEquals(8, elements().size());
            assertEquals(4, velocity(2));
        }
    }

    private void tap(Class<? extends WallpaperService> cls, String key) {
        prefs().edit().putBoolean(key, true).commit();
        start(cls);
        // The corner is 155 x 155 with its edge included. (156, 10) and (10, 156) lie just outside
        // it, and an ACTION_DOWN inside does nothing, so only an ACTION_UP at (155, 155) starts
        // SettingsActivity.
        touch(MotionEvent.ACTION_UP, 156, 10);
        touch(MotionEvent.ACTION_UP, 10, 156);
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        assertNull(cls.getSimpleName(), shadowOf(app).getNextStartedActivity());
        touch(MotionEvent.ACTION_UP, 155, 155);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(cls.getSimpleName(), started);
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The same engine is touched again after the setting is turned off, so the shortcut must
        // read the preference at tap time.
        prefs().edit().putBoolean(key, false).commit();
        touch(MotionEvent.ACTION_UP, 10, 10);
        assertNull(cls.getSimpleName(), shadowOf(app).getNextStartedActivity());
    }

    private void sound(Class<? extends WallpaperService> cls) {
        prefs().edit().putBoolean("soundEnabled", true).putString("optionSound", "sound_2")
                .putFloat("volume", 0.4f).commit();
        start(cls);
        // The player is a field of the service, not of the engine.
        MediaPlayer player = ReflectionHelpers.getField(service, "mediaPlayer");
        ShadowMediaPlayer shadow = shadowOf(player);
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        assertEquals(R.raw.sound_2, shadow.getSourceResId());
        assertEquals(0.4f, shadow.getLeftVolume(), 1e-6f);
        assertEquals(0.4f, shadow.getRightVolume(), 1e-6f);
        // Hiding pauses the player and showing resumes it. onDestroy must release it (END), clear
        // the field and drop the engine from listOfEngines.
        engine.onVisibilityChanged(false);
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadow.getState());
        engine.onVisibilityChanged(true);
        assertTrue(player.isPlaying());
        engine.onDestroy();
        assertEquals(ShadowMediaPlayer.State.END, shadow.getState());
        assertNull(ReflectionHelpers.getField(service, "mediaPlayer"));
        assertFalse(LiveWallpaperApplication.listOfEngines.contains(engine));

        // With sound disabled, a newly built service creates no player.
        prefs().edit().putBoolean("soundEnabled", false).commit();
        start(cls);
        assertNull(cls.getSimpleName(), ReflectionHelpers.getField(service, "mediaPlayer"));
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(HomeActivity.SHARED_PREFS_NAME, 0);
    }

    /** Creates the service and its engine on a W x H surface and shows it, as the system does. */
    private void start(Class<? extends WallpaperService> cls) {
        // setupService creates the service and runs its onCreate before an engine is asked for.
        service = Robolectric.setupService(cls);
        show();
    }

    /** Creates another engine of the service on a W x H surface and shows it. */
    private void show() {
        engine = service.onCreateEngine();
        // The order follows the system's: onCreate, then a surface size, then visibility. Without
        // the resize the engine has no surface size to draw at.
        engine.onCreate(new ShadowSurfaceView.FakeSurfaceHolder());
        resize(W, H);
        engine.onVisibilityChanged(true);
    }

    private void resize(int width, int height) {
        engine.onSurfaceChanged(new ShadowSurfaceView.FakeSurfaceHolder(), PixelFormat.RGBA_8888, width, height);
    }

    /** The engine's frame drawing (drawFrame's lockCanvas gives no canvas here). */
    private Bitmap draw() {
        Bitmap frame = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        // ClassParameter names Canvas as the parameter type so that the private drawAll(Canvas) is
        // found by its exact signature.
        ReflectionHelpers.callInstanceMethod(engine, "drawAll", ClassParameter.from(Canvas.class, new Canvas(frame)));
        return frame;
    }

    private List<Elements> elements() {
        // getField is generic, so the list type comes from the return type here.
        return ReflectionHelpers.getField(engine, "elements");
    }

    private int velocity(int index) {
        return elements().get(index).velocity;
    }

    private void touch(int action, float x, float y) {
        // The arguments are down time, event time, action, x, y and meta state. The event is
        // recycled after delivery.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        engine.onTouchEvent(event);
        event.recycle();
    }

    /** The GIF fills the whole surface (right edge included); drops cover part of it. */
    private static void assertBackground(Bitmap frame, int colour, boolean drops) {
        int count = 0;
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                count += frame.getPixel(x, y) == colour ? 1 : 0;
            }
        }
        // Both right-edge corners are checked so that a GIF scaled short of the full width fails.
        assertEquals(colour, frame.getPixel(W - 1, 0));
        assertEquals(colour, frame.getPixel(W - 1, H - 1));
        if (drops) {
            // With drops, the background count must lie strictly between 105280 (70 % of 150400)
            // and 147400 (3000 below the total).
            assertTrue("background " + count, count > W * H * 7 / 10 && count < W * H - 3000);
        } else {
            assertEquals(W * H, count);
        }
    }

    /**
     * A source-over mix of each RGB byte, (top * alpha + bottom * (255 - alpha)) / 255, with the
     * result forced opaque. For example, a channel of 255 over 0 at alpha 180 gives 180.
     */
    private static int blend(int top, int bottom, int alpha) {
        int result = 0xFF000000;
        for (int shift = 0; shift < 24; shift += 8) {
            int c = (((top >> shift) & 0xFF) * alpha + ((bottom >> shift) & 0xFF) * (255 - alpha)) / 255;
            result |= c << shift;
        }
        return result;
    }

    private static void assertNear(int expected, int actual) {
        // All four bytes, alpha included, may differ by at most 2, which allows for rounding in
        // the native blend.
        for (int shift = 0; shift < 32; shift += 8) {
            assertTrue(String.format("%08X vs %08X", expected, actual),
                    Math.abs(((expected >> shift) & 0xFF) - ((actual >> shift) & 0xFF)) <= 2);
        }
    }
}
