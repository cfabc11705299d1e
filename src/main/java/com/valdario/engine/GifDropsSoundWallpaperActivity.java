/*
 * Runs a live wallpaper that paints a looping GIF stretched over the whole surface and, above it,
 * a list of bitmap elements that drift, spin, fade and pulse, with an optional looping sound. Each
 * wallpaper instance gets a CubeEngine, which loads its settings and GIF through
 * onSharedPreferenceChanged, builds its elements in AddElements and then runs a 20 ms Handler loop
 * of drawFrame, drawAll and update. The service fields mediaPlayer, width, height and mPrefs are
 * shared by every engine, and the GIF has a nonzero size only after onSurfaceChanged has stored
 * the surface size. Engines register in LiveWallpaperApplication.listOfEngines so that hiding one
 * engine can leave the sound playing for another that is still visible.
 */
package com.valdario.engine;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.valdario.LiveWallpaperApplication;
import com.valdario.R;
import com.valdario.activity.SettingsActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public class GifDropsSoundWallpaperActivity extends WallpaperService {

	public static boolean klik;
	/**
	 * Created with the no-argument constructor while the service is built, so it posts to that
	 * thread's looper; every engine's mDraw runs there in turn, on the same thread that delivers
	 * the lifecycle and preference callbacks.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * This holds the latest surface height; see onSurfaceChanged.
	 */
	int height;

	/**
	 * Static and read whenever the service or an engine opens its SharedPreferences, so it has to
	 * hold the file name before onCreate runs; every preference read in this class goes through
	 * the file it names.
	 */
	public static String SHARED_PREFS_NAME;
	private SharedPreferences mPrefs;
	/**
	 * Screen density, doubled in onCreate on screens whose diagonal is over 9 inches; AddElements
	 * multiplies its offsets by it, so at density 2.0 on such a screen 50 becomes (int)(4.0 * 50 +
	 * 0.5) = 200 pixels.
	 */
	public float scale;
	/**
	 * One player held by the service and used by all engines: an engine's onDestroy releases it
	 * and sets it to null, and drawFrame of any engine with sound enabled creates and starts a new
	 * one when it finds null.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * CubeEngine declares no fields named soundResId or volume, so the engines write these service
	 * fields too; they hold the values used for the most recently created player.
	 */
	int soundResId;
	float volume;
	public float scaleBrzina;
	public float scaleRotacija;
	/**
	 * Width of the latest surface, written by onSurfaceChanged; update falls back to the display
	 * width while it is still 0, and the GIF scale factors are computed from it.
	 */
	int width;
	int sirina;
	int visina;
	Random randomGenerator;
	/**
	 * Written by every engine's visibility and surface callbacks and read in onOffsetsChanged;
	 * being a service field, it holds whatever the last engine to report wrote.
	 */
	private boolean mVisible;
	/**
	 * Inside CubeEngine this name is hidden by the engine's own soundEnabled field, so only
	 * onCreate here reads and writes this one.
	 */
	boolean soundEnabled;
	String sound;
	BitmapFactory.Options options;
	double inches = 0.0;
	boolean firstTime = false;

	/**
	 * Starts the chosen sound as soon as the service is created when sound is enabled, then
	 * derives the density factors that AddElements and other code read, enlarging them on large
	 * screens.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		mPrefs = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
		soundEnabled = mPrefs.getBoolean("soundEnabled",
				Boolean.parseBoolean(getString(R.string.firstSoundEnabled)));
		
		if (soundEnabled) {
			volume = mPrefs.getFloat("volume", 1.0f);
			sound = mPrefs.getString("optionSound",
					getString(R.string.firstSound));
			soundResId = LiveWallpaperApplication.mapOfSounds.get(sound);
			// MediaPlayer.create returns an already prepared player, so start can follow at once;
			// looping keeps the sound going until an engine pauses, resets or releases it.
			mediaPlayer = MediaPlayer.create(getApplicationContext(), soundResId);
			mediaPlayer.setVolume(volume, volume);
			mediaPlayer.setLooping(true);
			mediaPlayer.start();
		} else {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					try{
						mediaPlayer.pause();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		// Both factors start at the display density, for example 2.0 on a 320 dpi screen, before
		// the large-screen adjustment below changes them.
		scaleBrzina = getResources().getDisplayMetrics().density;
		scaleRotacija = getResources().getDisplayMetrics().density;
		
		randomGenerator = new Random();
		
		options = new BitmapFactory.Options();
	    options.inPreferredConfig = Bitmap.Config.ARGB_4444;
	    options.inPurgeable = true;
	    options.inInputShareable = true;
	    
		scale = getResources().getDisplayMetrics().density;
		visina = getResources().getDisplayMetrics().heightPixels;
		sirina = getResources().getDisplayMetrics().widthPixels;
		
		// densityDpi is the bucketed density rather than the measured one, so the diagonal in
		// inches computed from it is an approximation.
		DisplayMetrics dm = getBaseContext().getResources().getDisplayMetrics();
		// screen diagonal in pixels divided by the density in dpi
		double inches = Math.sqrt(dm.widthPixels * dm.widthPixels
				+ dm.heightPixels * dm.heightPixels) / dm.densityDpi;
		
		// A 1600 by 2560 display at 213 dpi has a diagonal of about 3019 pixels, or about 14.2
		// inches, so density 1.33 becomes scale 2.66, scaleBrzina 2.66 and scaleRotacija about
		// 0.8. A 1080 by 1920 phone at 480 dpi gives about 4.6 inches and keeps the plain density.
		if(inches > 9){
			scale = scale*2;
			scaleBrzina = scaleBrzina*2;
			scaleRotacija = (float) (scaleRotacija*0.60);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Each wallpaper instance, such as the one on the home screen and a preview of it, gets its
	 * own CubeEngine, and all of them share this service's fields.
	 */
	@Override
	public Engine onCreateEngine() {
		return new CubeEngine();
	}

	/**
	 * Owns one GIF, one element list and one draw loop; as a preference listener it rebuilds the
	 * GIF, the sound player and the element list whenever any setting changes.
	 */
	class CubeEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {

		/**
		 * Factors that stretch the GIF to the surface: service width over GIF width and service
		 * height over GIF height. While the service size is still 0 both are 0, so the GIF is
		 * drawn at zero size until onSurfaceChanged sets them.
		 */
		float mScaleX;
		float mScaleY;
		private Movie mNyan;
		/**
		 * Loop length of the GIF in milliseconds, kept at 1 or more so tick never takes a
		 * remainder by zero.
		 */
		private int mNyanDuration;
		/**
		 * Current time inside the GIF loop in milliseconds; -1 tells tick to restart the clock on
		 * its next call.
		 */
		int mWhen;
		/**
		 * Uptime in milliseconds at which the current GIF loop started, set and read only by tick.
		 */
		long mStart;
		Canvas c;
		private Runnable mNyanNyan;
		public String RainDropDensity, RainDropSpeed, shape, RainbowType;
		public boolean SettShort, Rain, Raindrops;
		public float eventY, eventX, brzinaRainDrops, brzinaRain;
		public int ugaoKise;
		public Bitmap slikaElement22, slikaElement23, slikaElement24;
		/**
		 * Holds the raw resource stream only while the GIF is decoded; it is closed and set back
		 * to null right after.
		 */
		public InputStream is;
		// True while startX holds the doubled landscape columns; the coded layout is portrait.
		boolean landscape;
		/**
		 * Hides the service field of the same name inside the engine; the constructor and the
		 * listener set it, and drawFrame, onTouchEvent and onVisibilityChanged read it to decide
		 * whether the player may start.
		 */
		public boolean soundEnabled;
		public String sound;
		
		/**
		 * Drawn in list order, so an element added later paints over the ones before it; update
		 * and drawAll walk it by index every frame.
		 */
		public ArrayList<Elements> elements = new ArrayList<Elements>();

		/**
		 * Shared by all elements; drawAll sets its alpha right before each drawBitmap, so one
		 * element's alpha never carries over to the next.
		 */
		private final Paint mPaint = new Paint();
		private final Paint mPaintBG = new Paint();

		SurfaceHolder holder;

		/**
		 * Registers the listener and calls it once by hand with a null key to load everything,
		 * then reads the same settings again inline: the GIF is decoded again, the player the
		 * listener made is released and replaced, and the element list is replaced. The final
		 * drawFrame call starts the animation loop.
		 */
		CubeEngine() {
			mPaint.setTextSize(72);
			mPaint.setAntiAlias(true);
			mPaint.setFilterBitmap(true);
			mPaint.setDither(false);

			mPaintBG.setAntiAlias(true);
			mPaintBG.setFilterBitmap(true);
			mPaintBG.setDither(true);
			
			mPrefs = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
			mPrefs.registerOnSharedPreferenceChangeListener(this);
			// The listener never looks at the key, so a null key works as a full reload; it is
			// also the only place during construction where mScaleX and mScaleY are set.
			this.onSharedPreferenceChanged(mPrefs, null);
			
			
			shape = mPrefs.getString("optionBackground",
					getString(R.string.firstPicture));

			// density of Rain Drops
			RainDropDensity = mPrefs.getString("optionRainDropsDensity",
					getString(R.string.firstRainDropsDensity));

			// speed of Rain Drops
			RainDropSpeed = mPrefs.getString("optionRainDropsSpeed",
					getString(R.string.firstRainDropsSpeed));

			// is settings shortcut shown?
			SettShort = mPrefs.getBoolean("optionSettings",
					Boolean.parseBoolean(getString(R.string.firstSettingsShortcut)));

			// is rain enabled
			Rain = mPrefs.getBoolean("Rain", true);

			
			// is raindrops enabled
			Raindrops = mPrefs.getBoolean("Raindrops",
					Boolean.parseBoolean(getString(R.string.firstRainDropsEnabled)));
			
			visina = getResources().getDisplayMetrics().heightPixels;
			sirina = getResources().getDisplayMetrics().widthPixels;
			
			// Drops the first two characters of the stored background value and parses the rest as
			// a number, so a stored "ab07" names raw resource s7. A non-numeric remainder throws
			// NumberFormatException, and a name with no raw resource makes getIdentifier return 0,
			// on which openRawResource throws Resources.NotFoundException.
			String resourceName = "s" + Integer.parseInt(shape.substring(2));
			int resId = getResources().getIdentifier("raw/" + resourceName, "raw", getPackageName());
			is = getResources().openRawResource(resId);
			if (is != null) {
				mNyan = Movie.decodeStream(is);
				mNyanDuration = mNyan.duration();
				// A reported duration of 0 would make tick take a remainder by zero; with 1, every
				// remainder is 0 and the GIF holds its first frame.
				if (mNyanDuration == 0) {
					mNyanDuration = 1;
				}
				try {
					is.close();
				} catch (IOException e) {}
				is = null;
			}
			
			// The first tick after this starts a new loop at time 0 from the current uptime.
			mWhen = -1;
			
			
			soundEnabled = mPrefs.getBoolean("soundEnabled",
					Boolean.parseBoolean(getString(R.string.firstSoundEnabled)));
			
			if (soundEnabled) {
				volume = mPrefs.getFloat("volume", 1.0f);
				sound = mPrefs.getString("optionSound",
						getString(R.string.firstSound));
				soundResId = LiveWallpaperApplication.mapOfSounds.get(sound);
				// Any player already on the service, including the one onCreate started or the one
				// the listener call above made, is reset and released first, so only one player
				// exists. The new player loops but is not started here; it starts on the next
				// onVisibilityChanged with true or on a tap, because drawFrame only acts on a null
				// player.
				if (mediaPlayer != null) {
					mediaPlayer.reset();
					mediaPlayer.release();
				}
				mediaPlayer = MediaPlayer.create(getApplicationContext(), soundResId);
				mediaPlayer.setVolume(volume, volume);
				mediaPlayer.setLooping(true);		
			} else {
				if (mediaPlayer != null) {
					if (mediaPlayer.isPlaying()) {
						try {
							mediaPlayer.pause();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

			// An unrecognised speed string leaves brzinaRainDrops as it was. It only feeds the
			// motion arguments in AddElements, so it has to be set before that call, and a later
			// change only shows after the list is rebuilt.
			if (RainDropSpeed.equals("normal")) {
				brzinaRainDrops = 2;
			} else if (RainDropSpeed.equals("slow")) {
				brzinaRainDrops = 0;
			} else if (RainDropSpeed.equals("fast")) {
				brzinaRainDrops = 4;
			}

			if (elements != null) {
				elements = null;
			}
			// A fresh list replaces the one the listener call built, so AddElements never appends
			// to an earlier set of elements.
			elements = new ArrayList<Elements>();
			AddElements();
			
			// lockCanvas returns null before the engine has a surface, so this first call may draw
			// nothing; update still runs and the next frame is still posted 20 ms later.
			drawFrame();
		}
		
		
		/**
		 * Appends elements to the current list using the current SettShort, Raindrops,
		 * RainDropDensity, scale and brzinaRainDrops, so those must be read first. Density "low"
		 * adds 7 drops, "normal" 27 and "high" 54, plus the settings icon when the shortcut is on;
		 * any other density, or Raindrops off, adds no drops. The casts round pixel values: with
		 * scale 2.0 and brzinaRainDrops 2, (int)(scale*0.25 + brzinaRainDrops + 0.5) is (int)3.0 =
		 * 3, and (int)(scale*50 + 0.5f) is 100.
		 */
		void AddElements() {
			
			// Added first, so every drop is drawn over the icon; its numbers are plain values that
			// are not multiplied by scale.
			if(SettShort){
				Bitmap sPerson = BitmapFactory.decodeResource(getResources(),
						R.drawable.settings_icon);
				Elements p6 = new Elements(sPerson);
				p6.randomProgress(false);
				p6.motion(false, 0, 0, 5, 55, true);
				p6.alfa(false, 5000, 180, 1);
				p6.scale(false, 5000, 1, 0);
				p6.rotate(false, 2000, 0, false);
				elements.add(p6);
			}
			
			if (Raindrops) {
				// Each decodeResource call returns a newly decoded bitmap, even for a drawable
				// used twice, so every element owns its own bitmap and onDestroy can recycle each
				// one without affecting another.
				if (RainDropDensity.equals("low")) {

					Bitmap sPerson = BitmapFactory.decodeResource(getResources(),
							R.drawable.e14);
					Elements p6 = new Elements(sPerson);
					p6.randomProgress(false);
					// scale*0 adds nothing, so this third argument depends on speed alone: (int)(0
					// + 0 + 0.5f) = 0 for slow, (int)2.5 = 2 for normal and (int)4.5 = 4 for fast.
					p6.motion(false, 45, (int)(scale*0 + brzinaRainDrops + 0.5f), (int)(scale*50 + 0.5f), (int)(scale*100 + 0.5f), true);
					p6.alfa(false, 5000, 180, 1);
					p6.scale(false, 5000, 1, 0);
					p6.rotate(false, 2000, 0, false);
					Bitmap s22 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e3);
					Elements p7 = new Elements(s22);
					p7.randomProgress(true);
					// With slow speed this third argument depends on density only: scale 2.0 gives
					// (int)(0.5 + 0 + 0.5) = 1, while scale 1.0 gives (int)(0.25 + 0.5) = 0.
					p7.motion(true, 90, (int)(scale*0.25 + brzinaRainDrops + 0.5), (int)(scale*50 + 0.5f), (int)(scale*50 + 0.5f), true);
					p7.alfa(true, 1000, 255, 1);
					p7.scale(false, 2000, 1, 0);
					p7.rotate(false, 2000, 0, false);
					Bitmap sSmallPerson = BitmapFactory.decodeResource(
							getResources(), R.drawable.e3);
					Elements p5 = new Elements(sSmallPerson);
					p5.randomProgress(true);
					p5.motion(false, 90, (int)(scale*0.25 + brzinaRainDrops + 0.5), (int)(scale*250 + 0.5f), (int)(scale*250 + 0.5f), false);
					p5.alfa(true, 2500, 200, 1);
					p5.scale(false, 5000, 0.9f, 0);
					p5.rotate(false, 2000, 0, false);
					sSmallPerson = BitmapFactory.decodeResource(getResources(),
							R.drawable.e4);
					Elements p1 = new Elements(sSmallPerson);
					p1.randomProgress(true);
					p1.motion(true, 90, (int)(scale*0.45 + brzinaRainDrops + 0.5), (int)(scale*300 + 0.5f), (int)(scale*470 + 0.5f), true);
					p1.alfa(true, 3000, 200, 1);
					p1.scale(false, 5000, 1, 0);
					p1.rotate(false, 2000, 0, false);
					Bitmap s20 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e4);
					Elements p4 = new Elements(s20);
					p4.randomProgress(true);
					p4.motion(false, 90, (int)(scale*0.25 + brzinaRainDrops + 0.5), (int)(scale*120 + 0.5f), (int)(scale*440 + 0.5f), false);
					p4.alfa(true, 2000, 200, 1);
					p4.scale(false, 5000, 0.9f, 0);
					p4.rotate(false, 2000, 0, false);
					Bitmap s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e5);
					Elements p3 = new Elements(s2);
					p3.randomProgress(true);
					p3.motion(true, 90, (int)(scale*0.35 + brzinaRainDrops + 0.5), (int)(scale*200 + 0.5f), (int)(scale*320 + 0.5f), true);
					p3.alfa(true, 1500, 200, 1);
					p3.scale(false, 5000, 1, 0);
					p3.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e5);
					Elements p9 = new Elements(s2);
					p9.randomProgress(true);
					p9.motion(false, 90, (int)(scale*0.25 + brzinaRainDrops + 0.5), (int)(scale*120 + 0.5f), (int)(scale*440 + 0.5f), false);
					p9.alfa(true, 2300, 200, 1);
					p9.scale(false, 5000, 0.9f, 0);
					p9.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e6);
					Elements p10 = new Elements(s2);
					p10.randomProgress(true);
					p10.motion(true, 90, (int)(scale*0.2 + brzinaRainDrops + 0.5), (int)(scale*180 + 0.5f), (int)(scale*260 + 0.5f), true);
					p10.alfa(true, 1100, 255, 1);
					p10.scale(false, 5000, 1, 0);
					p10.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e6);
					Elements p11 = new Elements(s2);
					p11.randomProgress(true);
					p11.motion(false, 90, (int)(scale*0.25 + brzinaRainDrops + 0.5), (int)(scale*20 + 0.5f), (int)(scale*390 + 0.5f), false);
					p11.alfa(true, 1800, 200, 1);
					p11.scale(false, 5000, 0.9f, 0);
					p11.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e7);
					Elements p12 = new Elements(s2);
					p12.randomProgress(true);
					p12.motion(true, 90, (int)(scale*0.5 + brzinaRainDrops + 0.5), (int)(scale*90 + 0.5f), (int)(scale*30 + 0.5f), true);
					p12.alfa(true, 1700, 255, 1);
					p12.scale(false, 5000, 1, 0);
					p12.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e8);
					Elements p13 = new Elements(s2);
					p13.randomProgress(true);
					p13.motion(false, 90, (int)(scale*0.25 + brzinaRainDrops + 0.5), (int)(scale*310 + 0.5f), (int)(scale*320 + 0.5f), false);
					p13.alfa(true, 1300, 200, 1);
					p13.scale(false, 5000, 0.9f, 0);
					p13.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e9);
					Elements p14 = new Elements(s2);
					p14.randomProgress(true);
					p14.motion(true, 90, (int)(scale*0.5 + brzinaRainDrops + 0.5), (int)(scale*120 + 0.5f), (int)(scale*80 + 0.5f), true);
					p14.alfa(true, 2400, 205, 1);
					p14.scale(false, 5000, 1, 0);
					p14.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e21);
					Elements p15 = new Elements(s2);
					p15.randomProgress(true);
					p15.motion(false, 90, (int)(scale*0.15 + brzinaRainDrops + 0.5), (int)(scale*20 + 0.5f), (int)(scale*100 + 0.5f), false);
					p15.alfa(true, 1800, 200, 1);
					p15.scale(false, 5000, 0.9f, 0);
					p15.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e10);
					Elements p16 = new Elements(s2);
					p16.randomProgress(true);
					p16.motion(false, 90, (int)(scale*0.25 + brzinaRainDrops + 0.5), (int)(scale*240 + 0.5f), (int)(scale*170 + 0.5f), false);
					p16.alfa(true, 2100, 255, 1);
					p16.scale(false, 5000, 0.9f, 0);
					p16.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e11);
					Elements p17 = new Elements(s2);
					p17.randomProgress(true);
					p17.motion(true, 90, (int)(scale*0.2 + brzinaRainDrops + 0.5), (int)(scale*140 + 0.5f), (int)(scale*40 + 0.5f), true);
					p17.alfa(true, 1800, 205, 1);
					p17.scale(false, 5000, 1, 0);
					p17.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e12);
					Elements p18 = new Elements(s2);
					p18.randomProgress(true);
					p18.motion(false, 90, (int)(scale*0.25 + brzinaRainDrops + 0.5), (int)(scale*20 + 0.5f), (int)(scale*170 + 0.5f), false);
					p18.alfa(true, 1200, 255, 1);
					p18.scale(false, 5000, 0.9f, 0);
					p18.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e13);
					Elements p19 = new Elements(s2);
					p19.randomProgress(true);
					p19.motion(false, 90, (int)(scale*0.25 + brzinaRainDrops + 0.5), (int)(scale*270 + 0.5f), (int)(scale*170 + 0.5f), false);
					p19.alfa(true, 800, 255, 1);
					p19.scale(false, 5000, 0.9f, 0);
					p19.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e14);
					Elements p20 = new Elements(s2);
					p20.randomProgress(true);
					p20.motion(false, 90, (int)(scale*0.25 + brzinaRainDrops + 0.5), (int)(scale*250 + 0.5f), (int)(scale*280 + 0.5f), false);
					p20.alfa(true, 900, 255, 1);
					p20.scale(false, 5000, 0.9f, 0);
					p20.rotate(false, 2000, 0, false);
					
					
					// These seven are the elements that join the list for low density, and the
					// order of these adds is their draw order.
					elements.add(p6);
					elements.add(p7);
					elements.add(p5);
					elements.add(p1);
					elements.add(p4);
					elements.add(p3);
					elements.add(p9);
					
				} else if (RainDropDensity.equals("normal")) {
					Bitmap s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e14);
					Elements p1 = new Elements(s2);
					p1.randomProgress(false);
					// In this first normal-density element both density-scaled offsets come out as
					// (int)(0 + 0.5f) = 0, whatever the scale.
					p1.motion(false, 45, (int)(scale*0 + brzinaRainDrops + 0.5f), (int)(scale*0 + 0.5f), (int)(scale*0 + 0.5f), true);
					p1.alfa(false, 5000, 180, 1);
					p1.scale(false, 5000, 1, 0);
					p1.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e3);
					Elements p26 = new Elements(s2);
					p26.randomProgress(true);
					p26.motion(true, 90, (int)(scale*0.25 + brzinaRainDrops + 0.5), (int)(scale*50 + 0.5f), (int)(scale*50 + 0.5f), true);
					p26.alfa(true, 1000, 255, 1);
					p26.scale(false, 2000, 1, 0);
					p26.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e3);
					Elements p2 = new Elements(s2);
					p2.randomProgress(true);
					p2.motion(false, 90, (int)(scale*0.25 + brzinaRainDrops + 0.5), (int)(scale*250 + 0.5f), (int)(scale*250 + 0.5f), false);
					p2.alfa(true, 2500, 200, 1);
					p2.scale(false, 5000, 0.9f, 0);
					p2.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e4);
					Elements p3 = new Elements(s2);
					p3.randomProgress(true);
					p3.motion(true, 90, (int)(scale*0.45 + brzinaRainDrops + 0.5), (int)(scale*300 + 0.5f), (int)(scale*470 + 0.5f), true);
					p3.alfa(true, 3000, 200, 1);
					p3.scale(false, 5000, 1, 0);
					p3.rotate(false, 2000, 0, false);
					
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e4);
					Elements p4 = new Elements(s2);
					p4.randomProgress(true);
					p4.motion(false, 90, (int)(scale*0.25 + brzinaRainDrops + 0.5), (int)(scale*120 + 0.5f), (int)(scale*440 + 0.5f), false);
					p4.alfa(true, 2000, 200, 1);
					p4.scale(false, 5000, 0.9f, 0);
					p4.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e5);
					Elements p5 = new Elements(s2);
					p5.randomProgress(true);
					p5.motion(true, 90, (int)(scale*0.35 + brzinaRainDrops + 0.5), (int)(scale*200 + 0.5f), (int)(scale*320 + 0.5f), true);
					p5.alfa(true, 1500, 200, 1);
					p5.scale(false, 5000, 1, 0);
					p5.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e5);
					Elements p6 = new Elements(s2);
					p6.randomProgress(true);
					p6.motion(false, 90, (int)(scale*0.25 + brzinaRainDrops + 0.5), (int)(scale*120 + 0.5f), (int)(scale*440 + 0.5f), false);
					p6.alfa(true, 2300, 200, 1);
					p6.scale(false, 5000, 0.9f, 0);
					p6.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e6);
					Elements p7 = new Elements(s2);
					p7.randomProgress(true);
					p7.motion(true, 90, (int)(scale*0.2 + brzinaRainDrops + 0.5), (int)(scale*180 + 0.5f), (int)(scale*260 + 0.5f), true);
					p7.alfa(true, 1100, 255, 1);
					p7.scale(false, 5000, 1, 0);
					p7.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e6);
					Elements p8 = new Elements(s2);
					p8.randomProgress(true);
					p8.motion(false, 90, (int)(scale*0.25 + brzinaRainDrops + 0.5), (int)(scale*20 + 0.5f), (int)(scale*390 + 0.5f), false);
					p8.alfa(true, 1800, 200, 1);
					p8.scale(false, 5000, 0.9f, 0);
					p8.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e7);
					Elements p9 = new Elements(s2);
					p9.randomProgress(true);
					p9.motion(true, 90, (int)(scale*0.5 + brzinaRainDrops + 0.5), (int)(scale*90 + 0.5f), (int)(scale*30 + 0.5f), true);
					p9.alfa(true, 1700, 255, 1);
					p9.scale(false, 5000, 1, 0);
					p9.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e8);
					Elements p10 = new Elements(s2);
					p10.randomProgress(true);
					p10.motion(false, 90, (int)(scale*0.25 + brzinaRainDrops + 0.5), (int)(scale*310 + 0.5f), (int)(scale*320 + 0.5f), false);
					p10.alfa(true, 1300, 200, 1);
					p10.scale(false, 5000, 0.9f, 0);
					p10.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e9);
					Elements p11 = new Elements(s2);
					p11.randomProgress(true);
					p11.motion(true, 90, (int)(scale*0.5 + brzinaRainDrops + 0.5), (int)(scale*120 + 0.5f), (int)(scale*80 + 0.5f), true);
					p11.alfa(true, 2400, 205, 1);
					p11.scale(false, 5000, 1, 0);
					p11.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e21);
					Elements p12 = new Elements(s2);
					p12.randomProgress(true);
					p12.motion(false, 90, (int)(scale*0.15 + brzinaRainDrops + 0.5), (int)(scale*20 + 0.5f), (int)(scale*100 + 0.5f), false);
					p12.alfa(true, 1800, 200, 1);
					p12.scale(false, 5000, 0.9f, 0);
					p12.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e10);
					Elements p13 = new Elements(s2);
					p13.randomProgress(true);
					p13.motion(false, 90, (int)(scale*0.25 + brzinaRainDrops + 0.5), (int)(scale*240 + 0.5f), (int)(scale*170 + 0.5f), false);
					p13.alfa(true, 2100, 255, 1);
					p13.scale(false, 5000, 0.9f, 0);
					p13.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e11);
					Elements p14 = new Elements(s2);
					p14.randomProgress(true);
					p14.motion(true, 90, (int)(scale*0.2 + brzinaRainDrops + 0.5), (int)(scale*140 + 0.5f), (int)(scale*40 + 0.5f), true);
					p14.alfa(true, 1800, 205, 1);
					p14.scale(false, 5000, 1, 0);
					p14.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e12);
					Elements p15 = new Elements(s2);
					p15.randomProgress(true);
					p15.motion(false, 90, (int)(scale*0.25 + brzinaRainDrops + 0.5), (int)(scale*20 + 0.5f), (int)(scale*170 + 0.5f), false);
					p15.alfa(true, 1200, 255, 1);
					p15.scale(false, 5000, 0.9f, 0);
					p15.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e13);
					Elements p16 = new Elements(s2);
					p16.randomProgress(true);
					p16.motion(false, 90, (int)(scale*0.25 + brzinaRainDrops + 0.5), (int)(scale*270 + 0.5f), (int)(scale*170 + 0.5f), false);
					p16.alfa(true, 800, 255, 1);
					p16.scale(false, 5000, 0.9f, 0);
					p16.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e14);
					Elements p17 = new Elements(s2);
					p17.randomProgress(true);
					p17.motion(false, 90, (int)(scale*0.25 + brzinaRainDrops + 0.5), (int)(scale*250 + 0.5f), (int)(scale*280 + 0.5f), false);
					p17.alfa(true, 900, 255, 1);
					p17.scale(false, 5000, 0.9f, 0);
					p17.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e15);
					Elements p18 = new Elements(s2);
					p18.randomProgress(true);
					p18.motion(false, 90, (int)(scale*0.25 + brzinaRainDrops + 0.5), (int)(scale*190 + 0.5f), (int)(scale*310 + 0.5f), false);
					p18.alfa(true, 1000, 255, 1);
					p18.scale(false, 5000, 0.9f, 0);
					p18.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e16);
					Elements p19 = new Elements(s2);
					p19.randomProgress(true);
					p19.motion(false, 90, (int)(scale*0.25 + brzinaRainDrops + 0.5), (int)(scale*190 + 0.5f), (int)(scale*40 + 0.5f), false);
					p19.alfa(true, 1100, 255, 1);
					p19.scale(false, 5000, 0.9f, 0);
					p19.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e17);
					Elements p20 = new Elements(s2);
					p20.randomProgress(true);
					p20.motion(true, 90, (int)(scale*0.15 + brzinaRainDrops + 0.5), (int)(scale*50 + 0.5f), (int)(scale*460 + 0.5f), true);
					p20.alfa(true, 1000, 255, 1);
					p20.scale(false, 2000, 1, 0);
					p20.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e17);
					Elements p21 = new Elements(s2);
					p21.randomProgress(true);
					p21.motion(false, 90, (int)(scale*0.15 + brzinaRainDrops + 0.5), (int)(scale*30 + 0.5f), (int)(scale*270 + 0.5f), false);
					p21.alfa(true, 2500, 200, 1);
					p21.scale(false, 5000, 0.9f, 0);
					p21.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e19);
					Elements p22 = new Elements(s2);
					p22.randomProgress(true);
					p22.motion(true, 90, (int)(scale*0.35 + brzinaRainDrops + 0.5), (int)(scale*270 + 0.5f), (int)(scale*300 + 0.5f), true);
					p22.alfa(true, 3000, 200, 1);
					p22.scale(false, 5000, 1, 0);
					p22.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e19);
					Elements p23 = new Elements(s2);
					p23.randomProgress(true);
					p23.motion(false, 90, (int)(scale*0.15 + brzinaRainDrops + 0.5), (int)(scale*190 + 0.5f), (int)(scale*430 + 0.5f), false);
					p23.alfa(true, 2000, 200, 1);
					p23.scale(false, 5000, 0.9f, 0);
					p23.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e20);
					Elements p24 = new Elements(s2);
					p24.randomProgress(true);
					p24.motion(true, 90, (int)(scale*0.25 + brzinaRainDrops + 0.5), (int)(scale*320 + 0.5f), (int)(scale*40 + 0.5f), true);
					p24.alfa(true, 1500, 200, 1);
					p24.scale(false, 5000, 1, 0);
					p24.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e20);
					Elements p25 = new Elements(s2);
					p25.randomProgress(true);
					p25.motion(false, 90, (int)(scale*0.15 + brzinaRainDrops + 0.5), (int)(scale*170 + 0.5f), (int)(scale*440 + 0.5f), false);
					p25.alfa(true, 2300, 200, 1);
					p25.scale(false, 5000, 0.9f, 0);
					p25.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e21);
					Elements p27 = new Elements(s2);
					p27.randomProgress(true);
					p27.motion(true, 90, (int)(scale*0.1 + brzinaRainDrops + 0.5), (int)(scale*220 + 0.5f), (int)(scale*50 + 0.5f), true);
					p27.alfa(true, 1100, 255, 1);
					p27.scale(false, 5000, 1, 0);
					p27.rotate(false, 2000, 0, false);
					

					// All 27 normal-density elements are added; p26 sits second in the list, so it
					// is drawn just above p1 and under the rest.
					elements.add(p1);
					elements.add(p26);
					elements.add(p2);
					elements.add(p3);
					elements.add(p4);
					elements.add(p5);
					elements.add(p6);
					elements.add(p7);
					elements.add(p8);
					elements.add(p9);
					elements.add(p10);
					elements.add(p11);
					elements.add(p12);
					elements.add(p13);
					elements.add(p14);
					elements.add(p15);
					elements.add(p16);
					elements.add(p17);
					elements.add(p18);
					elements.add(p19);
					elements.add(p20);
					elements.add(p21);
					elements.add(p22);
					elements.add(p23);
					elements.add(p24);
					elements.add(p25);
					elements.add(p27);

				} else if (RainDropDensity.equals("high")) {

					Bitmap s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e14);
					Elements p1 = new Elements(s2);
					p1.randomProgress(false);
					// Like p12 further down, this element skips randomProgress(true) and uses the
					// same setup numbers as the first element of the low and normal lists, apart
					// from its offsets.
					p1.motion(false, 45, (int)(scale*0 + brzinaRainDrops + 0.5f), (int)(scale*115 + 0.5f), (int)(scale*100 + 0.5f), true);
					p1.alfa(false, 5000, 180, 1);
					p1.scale(false, 5000, 1, 0);
					p1.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e12);
					Elements p2 = new Elements(s2);
					p2.randomProgress(true);
					p2.motion(false, 90, (int)(scale*0.14 + brzinaRainDrops + 0.5), (int)(scale*120 + 0.5f), (int)(scale*170 + 0.5f), false);
					p2.alfa(true, 1200, 255, 1);
					p2.scale(false, 5000, 0.9f, 0);
					p2.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e12);
					Elements p3 = new Elements(s2);
					p3.randomProgress(true);
					p3.motion(false, 90, (int)(scale*0.06 + brzinaRainDrops + 0.5), (int)(scale*30 + 0.5f), (int)(scale*250 + 0.5f), false);
					p3.alfa(true, 1200, 255, 1);
					p3.scale(false, 5000, 0.9f, 0);
					p3.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e6);
					Elements p4 = new Elements(s2);
					p4.randomProgress(true);
					p4.motion(false, 90, (int)(scale*0.27 + brzinaRainDrops + 0.5), (int)(scale*120 + 0.5f), (int)(scale*390 + 0.5f), false);
					p4.alfa(true, 1800, 200, 1);
					p4.scale(false, 5000, 0.9f, 0);
					p4.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e21);
					Elements p5 = new Elements(s2);
					p5.randomProgress(true);
					p5.motion(false, 90, (int)(scale*0.06 + brzinaRainDrops + 0.5), (int)(scale*220 + 0.5f), (int)(scale*80 + 0.5f), false);
					p5.alfa(true, 1800, 200, 1);
					p5.scale(false, 5000, 0.9f, 0);
					p5.rotate(false, 2000, 0, false);
					
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e17);
					Elements p6 = new Elements(s2);
					p6.randomProgress(true);
					p6.motion(false, 90, (int)(scale*0 + brzinaRainDrops + 0.5), (int)(scale*230 + 0.5f), (int)(scale*270 + 0.5f), false);
					p6.alfa(true, 2500, 200, 1);
					p6.scale(false, 5000, 0.9f, 0);
					p6.rotate(false, 2000, 0, false);
					
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e17);
					Elements p7 = new Elements(s2);
					p7.randomProgress(true);
					p7.motion(true, 90, (int)(scale*0.09 + brzinaRainDrops + 0.5), (int)(scale*50 + 0.5f), (int)(scale*460 + 0.5f), true);
					p7.alfa(true, 1000, 255, 1);
					p7.scale(false, 2000, 1, 0);
					p7.rotate(false, 2000, 0, false);
					
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e3);
					Elements p8 = new Elements(s2);
					p8.randomProgress(true);
					p8.motion(true, 90, (int)(scale*0.25 + brzinaRainDrops + 0.5), (int)(scale*280 + 0.5f), (int)(scale*50 + 0.5f), true);
					p8.alfa(true, 1000, 255, 1);
					p8.scale(false, 2000, 1, 0);
					p8.rotate(false, 2000, 0, false);
					
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e21);
					Elements p9 = new Elements(s2);
					p9.randomProgress(true);
					p9.motion(false, 90, (int)(scale*0.27 + brzinaRainDrops + 0.5), (int)(scale*50 + 0.5f), (int)(scale*200 + 0.5f), false);
					p9.alfa(true, 1800, 200, 1);
					p9.scale(false, 5000, 0.9f, 0);
					p9.rotate(false, 2000, 0, false);
					
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e13);
					Elements p10 = new Elements(s2);
					p10.randomProgress(true);
					p10.motion(false, 90, (int)(scale*0.12 + brzinaRainDrops + 0.5), (int)(scale*80 + 0.5f), (int)(scale*130 + 0.5f), false);
					p10.alfa(true, 800, 255, 1);
					p10.scale(false, 5000, 0.9f, 0);
					p10.rotate(false, 2000, 0, false);
					
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e7);
					Elements p11 = new Elements(s2);
					p11.randomProgress(true);
					p11.motion(true, 90, (int)(scale*0.5 + brzinaRainDrops + 0.5), (int)(scale*90 + 0.5f), (int)(scale*230 + 0.5f), true);
					p11.alfa(true, 1700, 255, 1);
					p11.scale(false, 5000, 1, 0);
					p11.rotate(false, 2000, 0, false);
					
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e14);
					Elements p12 = new Elements(s2);
					p12.randomProgress(false);
					p12.motion(false, 45, (int)(scale*0 + brzinaRainDrops + 0.5f), (int)(scale*100 + 0.5f), (int)(scale*40 + 0.5f), true);
					p12.alfa(false, 5000, 180, 1);
					p12.scale(false, 5000, 1, 0);
					p12.rotate(false, 2000, 0, false);
					
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e4);
					Elements p13 = new Elements(s2);
					p13.randomProgress(true);
					p13.motion(false, 90, (int)(scale*0.13 + brzinaRainDrops + 0.5), (int)(scale*120 + 0.5f), (int)(scale*440 + 0.5f), false);
					p13.alfa(true, 2000, 200, 1);
					p13.scale(false, 5000, 0.9f, 0);
					p13.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e3);
					Elements p14 = new Elements(s2);
					p14.randomProgress(true);
					p14.motion(false, 90, (int)(scale*0.30 + brzinaRainDrops + 0.5), (int)(scale*120 + 0.5f), (int)(scale*120 + 0.5f), false);
					p14.alfa(true, 2500, 200, 1);
					p14.scale(false, 5000, 0.9f, 0);
					p14.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e3);
					Elements p15 = new Elements(s2);
					p15.randomProgress(true);
					p15.motion(false, 90, (int)(scale*0.25 + brzinaRainDrops + 0.5), (int)(scale*120 + 0.5f), (int)(scale*270 + 0.5f), false);
					p15.alfa(true, 2000, 200, 1);
					p15.scale(false, 5000, 0.9f, 0);
					p15.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e12);
					Elements p16 = new Elements(s2);
					p16.randomProgress(true);
					p16.motion(false, 90, (int)(scale*0.30 + brzinaRainDrops + 0.5), (int)(scale*320 + 0.5f), (int)(scale*70 + 0.5f), false);
					p16.alfa(true, 1200, 255, 1);
					p16.scale(false, 5000, 0.9f, 0);
					p16.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e5);
					Elements p17 = new Elements(s2);
					p17.randomProgress(true);
					p17.motion(false, 90, (int)(scale*0.22 + brzinaRainDrops + 0.5), (int)(scale*20 + 0.5f), (int)(scale*170 + 0.5f), false);
					p17.alfa(true, 2300, 200, 1);
					p17.scale(false, 5000, 0.9f, 0);
					p17.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e16);
					Elements p18 = new Elements(s2);
					p18.randomProgress(true);
					p18.motion(false, 90, (int)(scale*0.19 + brzinaRainDrops + 0.5), (int)(scale*220 + 0.5f), (int)(scale*40 + 0.5f), false);
					p18.alfa(true, 1100, 255, 1);
					p18.scale(false, 5000, 0.9f, 0);
					p18.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e5);
					Elements p19 = new Elements(s2);
					p19.randomProgress(true);
					p19.motion(false, 90, (int)(scale*0.16 + brzinaRainDrops + 0.5), (int)(scale*173 + 0.5f), (int)(scale*240 + 0.5f), false);
					p19.alfa(true, 2300, 200, 1);
					p19.scale(false, 5000, 0.9f, 0);
					p19.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e6);
					Elements p20 = new Elements(s2);
					p20.randomProgress(true);
					// scale*0 makes this third argument depend only on speed, so this drop keeps
					// the same value on every screen density.
					p20.motion(false, 90, (int)(scale*0 + brzinaRainDrops + 0.5f), (int)(scale*370 + 0.5f), (int)(scale*390 + 0.5f), false);
					p20.alfa(true, 1800, 200, 1);
					p20.scale(false, 5000, 0.9f, 0);
					p20.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e9);
					Elements p21 = new Elements(s2);
					p21.randomProgress(true);
					p21.motion(true, 90, (int)(scale*0 + brzinaRainDrops + 0.5f), (int)(scale*70 + 0.5f), (int)(scale*80 + 0.5f), true);
					p21.alfa(true, 2400, 205, 1);
					p21.scale(false, 5000, 1, 0);
					p21.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e14);
					Elements p22 = new Elements(s2);
					p22.randomProgress(true);
					p22.motion(false, 90, (int)(scale*0.27 + brzinaRainDrops + 0.5), (int)(scale*281 + 0.5f), (int)(scale*300 + 0.5f), false);
					p22.alfa(true, 900, 255, 1);
					p22.scale(false, 5000, 0.9f, 0);
					p22.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e11);
					Elements p23 = new Elements(s2);
					p23.randomProgress(true);
					p23.motion(true, 90, (int)(scale*0.09 + brzinaRainDrops + 0.5), (int)(scale*140 + 0.5f), (int)(scale*40 + 0.5f), true);
					p23.alfa(true, 1800, 205, 1);
					p23.scale(false, 5000, 1, 0);
					p23.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e10);
					Elements p24 = new Elements(s2);
					p24.randomProgress(true);
					p24.motion(false, 90, (int)(scale*0.18 + brzinaRainDrops + 0.5), (int)(scale*140 + 0.5f), (int)(scale*235 + 0.5f), false);
					p24.alfa(true, 2100, 255, 1);
					p24.scale(false, 5000, 0.9f, 0);
					p24.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e21);
					Elements p25 = new Elements(s2);
					p25.randomProgress(true);
					p25.motion(true, 90, (int)(scale*0.16 + brzinaRainDrops + 0.5), (int)(scale*150 + 0.5f), (int)(scale*250 + 0.5f), true);
					p25.alfa(true, 1100, 255, 1);
					p25.scale(false, 5000, 1, 0);
					p25.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e4);
					Elements p26 = new Elements(s2);
					p26.randomProgress(true);
					p26.motion(true, 90, (int)(scale*0.45 + brzinaRainDrops + 0.5), (int)(scale*160 + 0.5f), (int)(scale*470 + 0.5f), true);
					p26.alfa(true, 3000, 200, 1);
					p26.scale(false, 5000, 1, 0);
					p26.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e20);
					Elements p27 = new Elements(s2);
					p27.randomProgress(true);
					p27.motion(false, 90, (int)(scale*0 + brzinaRainDrops + 0.5f), (int)(scale*170 + 0.5f), (int)(scale*440 + 0.5f), false);
					p27.alfa(true, 2300, 200, 1);
					p27.scale(false, 5000, 0.9f, 0);
					p27.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e6);
					Elements p28 = new Elements(s2);
					p28.randomProgress(true);
					p28.motion(true, 90, (int)(scale*0.3 + brzinaRainDrops + 0.5), (int)(scale*180 + 0.5f), (int)(scale*80 + 0.5f), true);
					p28.alfa(true, 1100, 255, 1);
					p28.scale(false, 5000, 1, 0);
					p28.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e6);
					Elements p29 = new Elements(s2);
					p29.randomProgress(true);
					p29.motion(true, 90, (int)(scale*0.18 + brzinaRainDrops + 0.5), (int)(scale*180 + 0.5f), (int)(scale*260 + 0.5f), true);
					p29.alfa(true, 1100, 255, 1);
					p29.scale(false, 5000, 1, 0);
					p29.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e19);
					Elements p30 = new Elements(s2);
					p30.randomProgress(true);
					p30.motion(false, 90, (int)(scale*0.21 + brzinaRainDrops + 0.5), (int)(scale*190 + 0.5f), (int)(scale*430 + 0.5f), false);
					p30.alfa(true, 2000, 200, 1);
					p30.scale(false, 5000, 0.9f, 0);
					p30.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e7);
					Elements p31 = new Elements(s2);
					p31.randomProgress(true);
					p31.motion(true, 90, (int)(scale*0.5 + brzinaRainDrops + 0.5), (int)(scale*190 + 0.5f), (int)(scale*30 + 0.5f), true);
					p31.alfa(true, 1700, 255, 1);
					p31.scale(false, 5000, 1, 0);
					p31.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e9);
					Elements p32 = new Elements(s2);
					p32.randomProgress(true);
					p32.motion(true, 90, (int)(scale*0.13 + brzinaRainDrops + 0.5), (int)(scale*190 + 0.5f), (int)(scale*180 + 0.5f), true);
					p32.alfa(true, 2400, 205, 1);
					p32.scale(false, 5000, 1, 0);
					p32.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e15);
					Elements p33 = new Elements(s2);
					p33.randomProgress(true);
					p33.motion(false, 90, (int)(scale*0.13 + brzinaRainDrops + 0.5), (int)(scale*190 + 0.5f), (int)(scale*310 + 0.5f), false);
					p33.alfa(true, 1000, 255, 1);
					p33.scale(false, 5000, 0.9f, 0);
					p33.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e5);
					Elements p34 = new Elements(s2);
					p34.randomProgress(true);
					p34.motion(true, 90, (int)(scale*0.35 + brzinaRainDrops + 0.5), (int)(scale*200 + 0.5f), (int)(scale*320 + 0.5f), true);
					p34.alfa(true, 1500, 200, 1);
					p34.scale(false, 5000, 1, 0);
					p34.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e5);
					Elements p35 = new Elements(s2);
					p35.randomProgress(true);
					p35.motion(true, 90, (int)(scale*0 + brzinaRainDrops + 0.5f), (int)(scale*200 + 0.5f), (int)(scale*120 + 0.5f), true);
					p35.alfa(true, 1500, 200, 1);
					p35.scale(false, 5000, 1, 0);
					p35.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e8);
					Elements p36 = new Elements(s2);
					p36.randomProgress(true);
					p36.motion(false, 90, (int)(scale*0.16 + brzinaRainDrops + 0.5), (int)(scale*210 + 0.5f), (int)(scale*334 + 0.5f), false);
					p36.alfa(true, 1300, 200, 1);
					p36.scale(false, 5000, 0.9f, 0);
					p36.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e9);
					Elements p37 = new Elements(s2);
					p37.randomProgress(true);
					p37.motion(true, 90, (int)(scale*0.06 + brzinaRainDrops + 0.5), (int)(scale*220 + 0.5f), (int)(scale*80 + 0.5f), true);
					p37.alfa(true, 2400, 205, 1);
					p37.scale(false, 5000, 1, 0);
					p37.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e11);
					Elements p38 = new Elements(s2);
					p38.randomProgress(true);
					p38.motion(true, 90, (int)(scale*0.1 + brzinaRainDrops + 0.5), (int)(scale*220 + 0.5f), (int)(scale*240 + 0.5f), true);
					p38.alfa(true, 1800, 205, 1);
					p38.scale(false, 5000, 1, 0);
					p38.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e10);
					Elements p39 = new Elements(s2);
					p39.randomProgress(true);
					p39.motion(false, 90, (int)(scale*0.11 + brzinaRainDrops + 0.5), (int)(scale*240 + 0.5f), (int)(scale*170 + 0.5f), false);
					p39.alfa(true, 2100, 255, 1);
					p39.scale(false, 5000, 0.9f, 0);
					p39.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e11);
					Elements p40 = new Elements(s2);
					p40.randomProgress(true);
					p40.motion(true, 90, (int)(scale*0.2 + brzinaRainDrops + 0.5), (int)(scale*240 + 0.5f), (int)(scale*40 + 0.5f), true);
					p40.alfa(true, 1800, 205, 1);
					p40.scale(false, 5000, 1, 0);
					p40.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e10);
					Elements p41 = new Elements(s2);
					p41.randomProgress(true);
					p41.motion(false, 90, (int)(scale*0.13 + brzinaRainDrops + 0.5), (int)(scale*240 + 0.5f), (int)(scale*320 + 0.5f), false);
					p41.alfa(true, 2100, 255, 1);
					p41.scale(false, 5000, 0.9f, 0);
					p41.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e3);
					Elements p42 = new Elements(s2);
					p42.randomProgress(true);
					p42.motion(true, 90, (int)(scale*0.17 + brzinaRainDrops + 0.5), (int)(scale*250 + 0.5f), (int)(scale*50 + 0.5f), true);
					p42.alfa(true, 1000, 255, 1);
					p42.scale(false, 2000, 1, 0);
					p42.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e3);
					Elements p43 = new Elements(s2);
					p43.randomProgress(true);
					p43.motion(false, 90, (int)(scale*0.14 + brzinaRainDrops + 0.5), (int)(scale*250 + 0.5f), (int)(scale*180 + 0.5f), false);
					p43.alfa(true, 2500, 200, 1);
					p43.scale(false, 5000, 0.9f, 0);
					p43.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e14);
					Elements p44 = new Elements(s2);
					p44.randomProgress(true);
					p44.motion(false, 90, (int)(scale*0.08 + brzinaRainDrops + 0.5), (int)(scale*250 + 0.5f), (int)(scale*280 + 0.5f), false);
					p44.alfa(true, 900, 255, 1);
					p44.scale(false, 5000, 0.9f, 0);
					p44.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e14);
					Elements p45 = new Elements(s2);
					p45.randomProgress(true);
					p45.motion(false, 90, (int)(scale*0.12 + brzinaRainDrops + 0.5), (int)(scale*50 + 0.5f), (int)(scale*280 + 0.5f), false);
					p45.alfa(true, 900, 255, 1);
					p45.scale(false, 5000, 0.9f, 0);
					p45.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e13);
					Elements p46 = new Elements(s2);
					p46.randomProgress(true);
					p46.motion(false, 90, (int)(scale*0.07 + brzinaRainDrops + 0.5), (int)(scale*270 + 0.5f), (int)(scale*170 + 0.5f), false);
					p46.alfa(true, 800, 255, 1);
					p46.scale(false, 5000, 0.9f, 0);
					p46.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e19);
					Elements p47 = new Elements(s2);
					p47.randomProgress(true);
					p47.motion(true, 90, (int)(scale*0.35 + brzinaRainDrops + 0.5), (int)(scale*270 + 0.5f), (int)(scale*300 + 0.5f), true);
					p47.alfa(true, 3000, 200, 1);
					p47.scale(false, 5000, 1, 0);
					p47.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e13);
					Elements p48 = new Elements(s2);
					p48.randomProgress(true);
					p48.motion(false, 90, (int)(scale*0.29 + brzinaRainDrops + 0.5), (int)(scale*170 + 0.5f), (int)(scale*170 + 0.5f), false);
					p48.alfa(true, 800, 255, 1);
					p48.scale(false, 5000, 0.9f, 0);
					p48.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e7);
					Elements p49 = new Elements(s2);
					p49.randomProgress(true);
					p49.motion(true, 90, (int)(scale*0.2 + brzinaRainDrops + 0.5), (int)(scale*290 + 0.5f), (int)(scale*30 + 0.5f), true);
					p49.alfa(true, 1700, 255, 1);
					p49.scale(false, 5000, 1, 0);
					p49.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e4);
					Elements p50 = new Elements(s2);
					p50.randomProgress(true);
					p50.motion(true, 90, (int)(scale*0.45 + brzinaRainDrops + 0.5), (int)(scale*300 + 0.5f), (int)(scale*470 + 0.5f), true);
					p50.alfa(true, 3000, 200, 1);
					p50.scale(false, 5000, 1, 0);
					p50.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e8);
					Elements p51 = new Elements(s2);
					p51.randomProgress(true);
					p51.motion(false, 90, (int)(scale*0.29 + brzinaRainDrops + 0.5), (int)(scale*310 + 0.5f), (int)(scale*320 + 0.5f), false);
					p51.alfa(true, 1300, 200, 1);
					p51.scale(false, 5000, 0.9f, 0);
					p51.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e8);
					Elements p52 = new Elements(s2);
					p52.randomProgress(true);
					// The 0.01 factor barely matters: at scale 2.0 and normal speed the third
					// argument is (int)(0.02 + 2 + 0.5) = 2, the same value a factor of 0 would
					// give.
					p52.motion(false, 90, (int)(scale*0.01 + brzinaRainDrops + 0.5), (int)(scale*110 + 0.5f), (int)(scale*320 + 0.5f), false);
					p52.alfa(true, 1300, 200, 1);
					p52.scale(false, 5000, 0.9f, 0);
					p52.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e21);
					Elements p53 = new Elements(s2);
					p53.randomProgress(true);
					p53.motion(false, 90, (int)(scale*0.27 + brzinaRainDrops + 0.5), (int)(scale*300 + 0.5f), (int)(scale*100 + 0.5f), false);
					p53.alfa(true, 1800, 200, 1);
					p53.scale(false, 5000, 0.9f, 0);
					p53.rotate(false, 2000, 0, false);
					s2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.e20);
					Elements p54 = new Elements(s2);
					p54.randomProgress(true);
					p54.motion(true, 90, (int)(scale*0.2 + brzinaRainDrops + 0.5), (int)(scale*320 + 0.5f), (int)(scale*40 + 0.5f), true);
					p54.alfa(true, 1500, 200, 1);
					p54.scale(false, 5000, 1, 0);
					p54.rotate(false, 2000, 0, false);

					// The adds interleave the element numbers, so draw order does not follow
					// construction order: p1 is drawn first and p22 last, on top of all the
					// others.
					elements.add(p1);
					elements.add(p8);
					elements.add(p14);
					elements.add(p26);
					elements.add(p15);
					elements.add(p34);
					elements.add(p17);
					elements.add(p29);
					elements.add(p4);
					elements.add(p31);
					elements.add(p52);
					elements.add(p37);
					elements.add(p5);
					elements.add(p41);
					elements.add(p23);
					elements.add(p3);
					elements.add(p46);
					elements.add(p44);
					elements.add(p33);
					elements.add(p18);
					elements.add(p7);
					elements.add(p6);
					elements.add(p47);
					elements.add(p30);
					elements.add(p54);
					elements.add(p27);
					elements.add(p25);
					elements.add(p12);
					elements.add(p42);
					elements.add(p43);
					elements.add(p50);
					elements.add(p13);
					elements.add(p35);
					elements.add(p19);
					elements.add(p28);
					elements.add(p20);
					elements.add(p49);
					elements.add(p51);
					elements.add(p21);
					elements.add(p53);
					elements.add(p39);
					elements.add(p40);
					elements.add(p2);
					elements.add(p48);
					elements.add(p45);
					elements.add(p11);
					elements.add(p36);
					elements.add(p32);
					elements.add(p9);
					elements.add(p24);
					elements.add(p38);
					elements.add(p16);
					elements.add(p10);
					elements.add(p22);
					
				}
			}
	}
		
		
		
		private boolean isNetworkAvailable() {
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager
					.getActiveNetworkInfo();
			return activeNetworkInfo != null && activeNetworkInfo.isConnected();
		}

		/**
		 * Acts only on ACTION_UP, so a tap or the end of a drag is handled once, when the finger
		 * lifts.
		 */
		@Override
		public void onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				
				// A tap starts the shared looping player if it is paused, for example after
				// onSharedPreferenceChanged created a new one without starting it.
				if (soundEnabled)
					if (mediaPlayer != null)
						if (!mediaPlayer.isPlaying())
							mediaPlayer.start();

				// This read defaults to false, while the other reads of optionSettings default to
				// the string resource, so with no stored value the shortcut is treated as off
				// here.
				SettShort = mPrefs.getBoolean("optionSettings", false);
				eventX = event.getX();
				eventY = event.getY();
				// a tap in the top-left corner opens the settings
				if (eventX <= 155
						&& eventY <= 155) {
					// The 155 by 155 corner is measured in raw pixels, not scaled by density, so
					// it covers a smaller physical area on denser screens; the tap is ignored when
					// the shortcut setting is off.
					if (SettShort) {
						Intent intent = new Intent(GifDropsSoundWallpaperActivity.this,
								SettingsActivity.class);
						// An activity started from a service context rather than from an activity
						// needs FLAG_ACTIVITY_NEW_TASK.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				}
				
			}

		}
		
		/**
		 * onTouchEvent is only called after touch events are enabled; joining the application-wide
		 * engine list lets onVisibilityChanged in any engine find this one when deciding whether
		 * sound should keep playing.
		 */
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);

			setTouchEventsEnabled(true);
			
			LiveWallpaperApplication.listOfEngines.add(this);
		}

		
		/**
		 * Unregisters the listener and removes the pending frame before freeing anything, so no
		 * later callback or frame reaches a recycled bitmap. The shared player is released and set
		 * to null; any other engine with sound enabled creates a new one in its next drawFrame.
		 */
		@Override
		public void onDestroy() {
			super.onDestroy();
			mPrefs.unregisterOnSharedPreferenceChangeListener(this);
			mHandler.removeCallbacks(mDraw);	
			for (int i = 0;i < elements.size(); i++){
				if(elements.get(i).b != null) {
					elements.get(i).b.recycle();
					elements.get(i).b = null;
				}
			}
			if (mediaPlayer != null) {
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}
			
			if (LiveWallpaperApplication.listOfEngines != null)
				LiveWallpaperApplication.listOfEngines.remove(this);
		}

		/**
		 * Shown: starts the draw loop and resumes sound if enabled. Hidden: stops the loop and
		 * pauses the shared player, then, when more than one engine is registered, starts it again
		 * if any registered engine reports itself visible, so hiding a preview does not silence a
		 * wallpaper still on screen. With a single engine the pause stands.
		 */
		@Override
		public void onVisibilityChanged(boolean visible) {
			mVisible = visible;
			if (visible) {
				drawFrame();
				if (mediaPlayer != null) {
					if (!mediaPlayer.isPlaying()) {
						if (soundEnabled) {
							mediaPlayer.start();
						}
					}
				}
			} else {
				mHandler.removeCallbacks(mDraw);
				if (mediaPlayer != null) {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
					}
					if (LiveWallpaperApplication.listOfEngines != null) {
					if (LiveWallpaperApplication.listOfEngines.size() > 1) {
							for (int i = 0;i < LiveWallpaperApplication.listOfEngines.size(); i++){
								if (LiveWallpaperApplication.listOfEngines.get(i).isVisible()) {
									if (mediaPlayer != null) {
										if (!mediaPlayer.isPlaying()) {
										if (soundEnabled) {
											mediaPlayer.start();
										}
										}
									}
								}
							}
						}
					}
				}
				
			}
		}

		/**
		 * Rereads the settings, rescales element x positions when the surface crosses between
		 * portrait and landscape, stores the surface size on the service and recomputes the GIF
		 * scale. Elements are not rebuilt here, so the speed read below only takes effect at the
		 * next AddElements.
		 */
		@Override
		public void onSurfaceChanged(SurfaceHolder holder,
				int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);	
			
			
			shape = mPrefs.getString("optionBackground",
					getString(R.string.firstPicture));

			// density of Rain Drops
			RainDropDensity = mPrefs.getString("optionRainDropsDensity",
					getString(R.string.firstRainDropsDensity));

			// speed of Rain Drops
			RainDropSpeed = mPrefs.getString("optionRainDropsSpeed",
					getString(R.string.firstRainDropsSpeed));

			// is settings shortcut shown?
			SettShort = mPrefs.getBoolean("optionSettings",
					Boolean.parseBoolean(getString(R.string.firstSettingsShortcut)));

			// is rain enabled
			Rain = mPrefs.getBoolean("Rain", true);

			
			// is raindrops enabled
			Raindrops = mPrefs.getBoolean("Raindrops",
					Boolean.parseBoolean(getString(R.string.firstRainDropsEnabled)));
			
			visina = getResources().getDisplayMetrics().heightPixels;
			sirina = getResources().getDisplayMetrics().widthPixels;
			
			if (RainDropSpeed.equals("normal")) {
				brzinaRainDrops = 2;
			} else if (RainDropSpeed.equals("slow")) {
				brzinaRainDrops = 0;
			} else if (RainDropSpeed.equals("fast")) {
				brzinaRainDrops = 4;
			}
			
			// The test is width > height, so a square surface counts as portrait.
			if (width > height && !landscape) {
				// density of Rain Drops
				RainDropDensity = mPrefs.getString("optionRainDropsDensity",
						getString(R.string.firstRainDropsDensity));

				// speed of Rain Drops
				RainDropSpeed = mPrefs.getString("optionRainDropsSpeed",
						getString(R.string.firstRainDropsSpeed));

				// is settings shortcut shown?
				SettShort = mPrefs
						.getBoolean("optionSettings", Boolean
								.parseBoolean(getString(R.string.firstSettingsShortcut)));

				// is rain enabled
				Rain = mPrefs.getBoolean("Rain", true);

				// is raindrops enabled
				Raindrops = mPrefs.getBoolean("Raindrops",
						Boolean.parseBoolean(getString(R.string.firstRainDropsEnabled)));
				// Landscape doubles every element's startX and moves x there, and the portrait
				// branch below halves it back. Both firstTime branches do the same thing, so the
				// flag only records that a surface change has happened. landscape keeps a change
				// in the same orientation from applying the factor again. An element built at 100
				// stays 100 on the first portrait change, becomes 200 after rotating to
				// landscape, and 100 again back in portrait.
				if (firstTime) {
					for (int i = 0;i < elements.size();i++){
						elements.get(i).startX = elements.get(i).startX*2;
						elements.get(i).x = elements.get(i).startX;
					}
				} else {
					for (int i = 0;i < elements.size();i++){
						elements.get(i).startX = elements.get(i).startX*2;
						elements.get(i).x = elements.get(i).startX;
					}
					firstTime = true;
				}
				landscape = true;
			} else if (width <= height && landscape) {
				RainDropDensity = mPrefs.getString("optionRainDropsDensity",
						getString(R.string.firstRainDropsDensity));
				RainDropSpeed = mPrefs.getString("optionRainDropsSpeed",
						getString(R.string.firstRainDropsSpeed));
				SettShort = mPrefs
						.getBoolean("optionSettings", Boolean
								.parseBoolean(getString(R.string.firstSettingsShortcut)));
				Rain = mPrefs.getBoolean("Rain", true);
				Raindrops = mPrefs.getBoolean("Raindrops",
						Boolean.parseBoolean(getString(R.string.firstRainDropsEnabled)));
				if (firstTime) {
					for (int i = 0;i < elements.size();i++){
						elements.get(i).startX = elements.get(i).startX/2;
						elements.get(i).x = elements.get(i).startX;
					}
				} else {
					for (int i = 0;i < elements.size();i++){
						elements.get(i).startX = elements.get(i).startX/2;
						elements.get(i).x = elements.get(i).startX;
					}
					firstTime = true;
				}
				landscape = false;
			}
			
			
			// The service height and width follow the latest surface. After a 1920-pixel portrait
			// surface, a later 1080-pixel landscape surface sets height to 1080. The GIF scale and
			// the bounds in update use these fields.
			if (height != GifDropsSoundWallpaperActivity.this.height)
				GifDropsSoundWallpaperActivity.this.height = height;

			// update reads width and height on the next frame, so an element that was inside a
			// wider surface may now be past the new edge and get reset at once.
			GifDropsSoundWallpaperActivity.this.width = width;

			getSurfaceHolder();
			
			c = null;
			// Stretches the GIF on each axis separately: a 1080 by 1920 surface over a 540 by 960
			// GIF gives 2.0 and 2.0, while a 1920 by 1080 surface gives about 3.56 and 1.13,
			// distorting the picture in landscape.
			mScaleX = GifDropsSoundWallpaperActivity.this.width / (mNyan.width() * 1.0f);
			mScaleY = GifDropsSoundWallpaperActivity.this.height / (mNyan.height() * 1.0f);

		}
		
		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}

		/**
		 * Without a surface nothing can be drawn, so the loop stops and mVisible goes false;
		 * onOffsetsChanged or onVisibilityChanged restarts it later.
		 */
		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			mVisible = false;
			mHandler.removeCallbacks(mDraw);

		}
		
		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			// An offset change while mVisible is false but the wallpaper is shown marks the engine
			// visible and restarts the loop, as after onSurfaceDestroyed stopped it. A hidden
			// wallpaper stays stopped.
			if (!mVisible && isVisible()) {
				mVisible = true;
				drawFrame();
			}
		}

		/**
		 * Entry point the Handler calls; drawFrame reposts this same instance, so
		 * removeCallbacks(mDraw) is enough to stop the loop.
		 */
		private final Runnable mDraw = new Runnable() {
			public void run() {
				drawFrame();
			}
		};

		Matrix m = new Matrix();

		/**
		 * Derives GIF time from uptime instead of counting frames, so late frames do not slow the
		 * GIF: with a 1200 ms loop, 2500 ms after the start mWhen is 2500 % 1200 = 100. The
		 * remainder is below mNyanDuration, so the int cast cannot overflow.
		 */
		void tick() {
			if (mWhen == -1) {
				mWhen = 0;
				mStart = SystemClock.uptimeMillis();
			} else {
				long duration = SystemClock.uptimeMillis() - mStart;
				mWhen = (int) (duration % mNyanDuration);
			}
		}

		/**
		 * One frame: advance the GIF clock, make sure a player exists when sound is on, draw, then
		 * advance element state with update and post the next frame 20 ms later. Drawing comes
		 * before update, so each frame shows the positions computed by the previous call.
		 */
		void drawFrame() {
			tick();
			holder = getSurfaceHolder();
			// A player is created and started here only when the shared field is null, which
			// happens after an engine's onDestroy released it; a paused existing player is left to
			// onVisibilityChanged and onTouchEvent.
			if (soundEnabled) {
				if (mediaPlayer == null) {
					volume = mPrefs.getFloat("volume", 1.0f);
					sound = mPrefs.getString("optionSound",
							getString(R.string.firstSound));
					soundResId = LiveWallpaperApplication.mapOfSounds.get(sound);
					mediaPlayer = MediaPlayer.create(getApplicationContext(), soundResId);
					mediaPlayer.setVolume(volume, volume);
					mediaPlayer.setLooping(true);
					mediaPlayer.start();
				}
		}
			c = null;
			try {

				// When lockCanvas returns null nothing is drawn but update and the repost still
				// run. Exceptions while drawing are printed so one failed frame does not end the
				// loop, and the canvas is posted in finally whenever it was locked.
				c = holder.lockCanvas();
				if (c != null) {
					drawAll(c); 
					drawTouchPoint(c);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (c != null) {
						holder.unlockCanvasAndPost(c);
					}
				} catch (IllegalArgumentException e) {}
			}

			// Removing any pending mDraw before posting keeps a single frame scheduled even when
			// drawFrame is also called from onVisibilityChanged, onOffsetsChanged or the
			// constructor while a frame is pending.
			mHandler.removeCallbacks(mDraw);

			update(c);

			// 20 ms allows at most about 50 frames per second; the per-frame steps in update, such
			// as the 20 taken off timePeriod, are tied to this delay.
			mHandler.postDelayed(mDraw, 20L);
		}

		/**
		 * Fills a fixed background colour, draws the GIF frame for mWhen under the surface scale,
		 * then restores the canvas so the elements are drawn in surface pixels without mScaleX and
		 * mScaleY.
		 */
		void drawAll(Canvas c) {

				c.save();
				c.drawColor(Color.parseColor("#F772A7"));
				c.scale(mScaleX, mScaleY);
				mNyan.setTime(mWhen);
				mNyan.draw(c, 0, 0);
				c.restore();
				
		
			if (elements != null) {
				for (int i = 0; i < elements.size(); i++) {
					// Scales and rotates each element about the centre of its image, then
					// translates so x and y place the top-left of the unscaled image box. For a 40
					// by 60 image at scale 0.9 the pivot is (20, 30), so the shrunk image stays
					// centred in the box at x, y; integer division rounds an odd width down, so
					// 41/2 is 20.
					Matrix matrix = new Matrix();
					matrix.postScale(elements.get(i).scale, elements.get(i).scale, (elements.get(i).b.getWidth())/2, (elements.get(i).b.getHeight())/2);
					matrix.postRotate(elements.get(i).rotate, (elements.get(i).b.getWidth())/2, (elements.get(i).b.getHeight())/2);
					matrix.postTranslate(elements.get(i).x, elements.get(i).y);
					// Draw the image (with the matrix)
					mPaint.setAlpha(elements.get(i).alfa);
					c.drawBitmap(elements.get(i).b, matrix, mPaint);
				}
					
			} else {
				Toast.makeText(GifDropsSoundWallpaperActivity.this,
						"error: no elements", Toast.LENGTH_SHORT).show();
			}
		}
		
		void drawTouchPoint(Canvas c) {
			
		}
		
		
		/**
		 * Advances every element by one frame: moving elements step along their angle and restart
		 * once fully off screen, and elements with timeChange set jump to a random spot on a timer
		 * instead. Rotation, scale and alpha animations run only for elements without timeChange.
		 * width and height here are the service fields, filled from display metrics until
		 * onSurfaceChanged sets them.
		 */
		public void update(Canvas c) {
			if (width == 0) {
				width = getResources().getDisplayMetrics().widthPixels;
			}
			if (height == 0) {
				height = getResources().getDisplayMetrics().heightPixels;
			}
			for (int i = 0; i < elements.size(); i++) {
				if (!elements.get(i).timeChange) {
					if (elements.get(i).progress) {
						// Math.PI / 180 turns the angle in degrees into
						// radians. At 90 degrees cos is about 0 and sin is 1, so the element moves
						// straight down by velocity pixels per frame. A velocity of 3 gives about
						// 150 pixels per second at the 20 ms step. At 45 degrees each axis gets
						// about 0.707 of the velocity.
						float velocityX = elements.get(i).velocity
								* (float) Math.cos(elements.get(i).angle
										* (Math.PI / 180));
						float velocityY = elements.get(i).velocity
								* (float) Math.sin(elements.get(i).angle
										* (Math.PI / 180));

						elements.get(i).x = elements.get(i).x + velocityX;
						elements.get(i).y = elements.get(i).y + velocityY;
						// if we are out of bounds, we'll come back

						if (elements.get(i).x >= width
								+ elements.get(i).b.getWidth()
								|| elements.get(i).y >= height
										+ elements.get(i).b.getHeight()
								|| elements.get(i).x < 0
										- elements.get(i).b.getWidth()
								|| elements.get(i).y < 0
										- elements.get(i).b.getHeight()) {
							// An element that was on screen re-enters at a random point if random
							// is set, or else at startX and startY, with onScreen set from whether
							// that start point is inside the same bounds. Afterwards rotate,
							// scale, alfa and onScreen all return to their start values, so
							// onScreen ends up as startOnScreen.
							if (elements.get(i).onScreen) {
								if (elements.get(i).random) {
									// nextInt needs a positive bound, so the width must exceed the
									// image width times scale; a 1080-wide surface and a 100-pixel
									// image at scale 1 give x from 0 to 979.
									elements.get(i).x = randomGenerator
											.nextInt((int) (width - elements
													.get(i).b.getWidth()
													* elements.get(i).scale));
									elements.get(i).y = randomGenerator
											.nextInt((int) (height - elements
													.get(i).b.getHeight()
													* elements.get(i).scale));
									elements.get(i).onScreen = true;
								} else {
									elements.get(i).x = elements.get(i).startX;
									elements.get(i).y = elements.get(i).startY;
									if (elements.get(i).x >= width
											+ elements.get(i).b.getWidth()
											|| elements.get(i).y >= height
													+ elements.get(i).b
															.getHeight()
											|| elements.get(i).x < 0
													- elements.get(i).b
															.getWidth()
											|| elements.get(i).y < 0
													- elements.get(i).b.getHeight()) {
										elements.get(i).onScreen = false;
									} else {
										elements.get(i).onScreen = true;
									}

								}
							}
							elements.get(i).rotate = elements
									.get(i).startRotate;
							elements.get(i).scale = elements
									.get(i).startScale;
							elements.get(i).alfa = elements
									.get(i).startAlfa;
							elements.get(i).onScreen = elements
									.get(i).startOnScreen;

						} else {
							elements.get(i).onScreen = true;
						}
					}
					
					// The angle accumulates without wrapping and grows past 360; Matrix.postRotate
					// accepts degrees of any size.
					if (elements.get(i).rotateF) {
						if (elements.get(i).directionOfRotationPositive) {
							elements.get(i).rotate = elements.get(i).rotate
									+ elements.get(i).velocitySpeed;
						} else {
							elements.get(i).rotate = elements.get(i).rotate
									- elements.get(i).velocitySpeed;
						}
					}
					// Scale bounces between 0 and 1, turning upward at 0 and downward at 1, with
					// scaleTag holding the direction in between. scaleType 1 jumps to 1 at the
					// bottom and scaleType 2 jumps to 0 at the top, giving one-way sweeps. With
					// velocityScale 0.25 and any other type, starting from 1 the values run 0.75,
					// 0.5, 0.25, 0, 0.25 and so on.
					if (elements.get(i).scaleF) {
						if (elements.get(i).scale <= 0) {
							// Random elements move to a new spot each time they shrink to 0, so
							// they reappear elsewhere; with scale near 0 the bound for x is about
							// the full width.
							if (elements.get(i).random) {
								elements.get(i).x = randomGenerator
										.nextInt((int) (width - elements
												.get(i).b.getWidth()
												* elements.get(i).scale));
								elements.get(i).y = randomGenerator
										.nextInt((int) (height - elements
												.get(i).b.getHeight()
												* elements.get(i).scale));
							}
							elements.get(i).scaleTag = true;
							if (elements.get(i).scaleType == 1) {
								elements.get(i).scaleTag = false;
								elements.get(i).scale = 1;
							}
						} else if (elements.get(i).scale >= 1) {
							elements.get(i).scaleTag = false;
							if (elements.get(i).scaleType == 2) {
								elements.get(i).scaleTag = true;
								elements.get(i).scale = 0;
							}
						}
						if (elements.get(i).scaleTag) {
							elements.get(i).scale = elements.get(i).scale
									+ elements.get(i).velocityScale;
						} else {
							elements.get(i).scale = elements.get(i).scale
									- elements.get(i).velocityScale;
						}

					}
					// Alpha bounces between velocityAlfa and startAlfa minus velocityAlfa: with
					// startAlfa 200 and velocityAlfa 10 it falls by 10 each frame to 10, rises to
					// 190, then falls again. alfaType 1 jumps back to startAlfa at the bottom and
					// alfaType 2 drops to 0 at the top; random elements move to a new spot each
					// time they reach the bottom.
					if (elements.get(i).alfaF) {
						if (elements.get(i).alfa <= elements
								.get(i).velocityAlfa) {
							if (elements.get(i).random) {
								elements.get(i).x = randomGenerator
										.nextInt((int) (width - elements
												.get(i).b.getWidth()
												* elements.get(i).scale));
								elements.get(i).y = randomGenerator
										.nextInt((int) (height - elements
												.get(i).b.getHeight()
												* elements.get(i).scale));
							}
							elements.get(i).alfaTag = true;
							if (elements.get(i).alfaType == 1) {
								elements.get(i).alfaTag = false;
								elements.get(i).alfa = elements.get(i).startAlfa;
							}
						} else if (elements.get(i).alfa >= elements
								.get(i).startAlfa
								- elements.get(i).velocityAlfa) {
							elements.get(i).alfaTag = false;
							if (elements.get(i).alfaType == 2) {
								elements.get(i).alfaTag = true;
								elements.get(i).alfa = 0;
							}
						}

						if (elements.get(i).alfaTag) {
							elements.get(i).alfa = elements.get(i).alfa
									+ elements.get(i).velocityAlfa;
						} else {
							elements.get(i).alfa = elements.get(i).alfa
									- elements.get(i).velocityAlfa;
						}
					}
				} else {
					// Timed elements never move between jumps: timePeriod drops by 20 each frame,
					// matching the 20 ms post delay, and at 0 or below the element jumps to a
					// random spot and reloads velicityOfTimeChange. A reload value of 1000 gives a
					// jump every 50 frames, about once a second when frames keep to schedule.
					if (elements.get(i).timePeriod <= 0) {
						elements.get(i).x = randomGenerator
								.nextInt((int) (width - elements
										.get(i).b.getWidth()
										* elements.get(i).scale));
						elements.get(i).y = randomGenerator
								.nextInt((int) (height - elements.get(i).b.getHeight()
										* elements.get(i).scale));
						elements.get(i).timePeriod = elements.get(i).velicityOfTimeChange;
					}
					elements.get(i).timePeriod = elements.get(i).timePeriod
							- 20;
				}
			}
		}

		/**
		 * Called for a change to any key, and once from the constructor with a null key, and
		 * reloads the whole engine state: settings, GIF, GIF scale, sound player and element list.
		 * Rebuilding the list discards all motion state and the GIF restarts at time 0; every
		 * registered engine runs this on its own.
		 */
		@Override
	    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			
			

			// prefs is the object this listener was registered on, mPrefs, so the mix of prefs and
			// mPrefs reads below returns the same stored values.
			shape = prefs.getString("optionBackground",
					getString(R.string.firstPicture));

			// density of Rain Drops
			RainDropDensity = prefs.getString("optionRainDropsDensity",
					getString(R.string.firstRainDropsDensity));

			// speed of Rain Drops
			RainDropSpeed = prefs.getString("optionRainDropsSpeed",
					getString(R.string.firstRainDropsSpeed));

			// is settings shortcut shown?
			SettShort = prefs.getBoolean("optionSettings",
					Boolean.parseBoolean(getString(R.string.firstSettingsShortcut)));

			// is rain enabled
			Rain = mPrefs.getBoolean("Rain", true);

			
			// is raindrops enabled
			Raindrops = mPrefs.getBoolean("Raindrops",
					Boolean.parseBoolean(getString(R.string.firstRainDropsEnabled)));
			
			visina = getResources().getDisplayMetrics().heightPixels;
			sirina = getResources().getDisplayMetrics().widthPixels;
			
			String resourceName = "s" + Integer.parseInt(shape.substring(2));
			int resId = getResources().getIdentifier("raw/" + resourceName, "raw", getPackageName());
			is = getResources().openRawResource(resId);
			if (is != null) {
				mNyan = Movie.decodeStream(is);
				mNyanDuration = mNyan.duration();
				// Checking <= 0 here also covers a negative duration, besides the 0 case.
				if (mNyanDuration <= 0) {
					mNyanDuration = 1;
				}
				try {
					is.close();
				} catch (IOException e) {}
				is = null;
			}
			// Uses the service size from the latest onSurfaceChanged, so a GIF of a different size
			// is rescaled at once; before any surface change that size is 0 and so are both
			// factors.
			mScaleX = GifDropsSoundWallpaperActivity.this.width / (mNyan.width() * 1.0f);
			mScaleY = GifDropsSoundWallpaperActivity.this.height / (mNyan.height() * 1.0f);
			
			// The new GIF starts from its first frame at the next tick.
			mWhen = -1;
			
			
			soundEnabled = prefs.getBoolean("soundEnabled",
					Boolean.parseBoolean(getString(R.string.firstSoundEnabled)));
			
			if (soundEnabled) {
				volume = mPrefs.getFloat("volume", 1.0f);
				sound = prefs.getString("optionSound",
						getString(R.string.firstSound));
				soundResId = LiveWallpaperApplication.mapOfSounds.get(sound);
				// The old player is reset and released and a new looping one prepared but not
				// started; sound resumes on the next onVisibilityChanged with true or on a tap.
				// When sound is off, an existing player is only paused and stays on the service.
				if (mediaPlayer != null) {
					mediaPlayer.reset();
					mediaPlayer.release();
				}
				mediaPlayer = MediaPlayer.create(getApplicationContext(), soundResId);
				mediaPlayer.setVolume(volume, volume);
				mediaPlayer.setLooping(true);		
			} else {
				if (mediaPlayer != null) {
					if (mediaPlayer.isPlaying()) {
						try {
							mediaPlayer.pause();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

			// Must come before AddElements below, which bakes the speed into each element's motion
			// arguments.
			if (RainDropSpeed.equals("normal")) {
				brzinaRainDrops = 2;
			} else if (RainDropSpeed.equals("slow")) {
				brzinaRainDrops = 0;
			} else if (RainDropSpeed.equals("fast")) {
				brzinaRainDrops = 4;
			}

			if (elements != null) {
				elements = null;
			}
			// Rebuilding resets startX to the portrait values AddElements gives. The landscape
			// doubling from onSurfaceChanged is not applied again until the next landscape surface
			// change.
			elements = new ArrayList<Elements>();
			landscape = false;
			AddElements();
			
			
		}
		
	}

}
