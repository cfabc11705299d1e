/*
 * Runs an Android live wallpaper. Each engine paints an animated movie decoded from a raw resource
 * and stretched to fill the surface, then draws a list of drop bitmaps over it that drift, spin,
 * scale and fade frame by frame. Preferences choose the movie, how many drops are built, a speed
 * offset added to their motion values, and whether a tappable settings shortcut is drawn; any
 * preference change rebuilds the movie and the whole drop list. The loop runs through drawFrame,
 * which draws, advances every element with update and reposts itself on the service's handler
 * every 20 ms, while visibility, surface and scroll callbacks stop or restart it. Density-derived
 * scale factors and the last surface size live on the service, so every engine it creates reads
 * and writes the same values.
 */
package com.valdario.engine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.valdario.R;
import com.valdario.activity.SettingsActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * Holds the state that outlives a single engine: the density factors worked out once in onCreate,
 * the handler that schedules frames, and the width, height and visibility flag that engines
 * overwrite. Each onCreateEngine call makes a fresh CubeEngine, and each one reads these same
 * fields.
 */
public class GifDropsWallpaperActivity extends WallpaperService {
	/**
	 * Built with no looper argument, so it posts to the looper of the thread that constructs the
	 * service, and every frame of every engine runs there. removeCallbacks matches by runnable
	 * instance, so one engine removing its mDraw leaves another engine's pending frame in place.
	 */
	private final Handler mHandler = new Handler();
	double inches = 0;
	/**
	 * Set by onVisibilityChanged and cleared by onSurfaceDestroyed. onOffsetsChanged checks it to
	 * decide whether the frame loop needs a restart; drawFrame itself never reads it.
	 */
	private boolean mVisible;	
	private SharedPreferences mPrefs;
	/**
	 * Static, so it is one flag for the whole process; onTouchEvent sets it to true when a tap
	 * opens SettingsActivity, and nothing here sets it back.
	 */
	public static boolean klik = false;
    boolean firstTime=false;
    /**
     * Size of the latest surface, written by onSurfaceChanged. update falls back to the display
     * metrics while either value is still zero, and the movie's stretch factors divide these by
     * the movie size.
     */
    int height; 
    int width;
	/**
	 * Display density, doubled in onCreate on screens with a diagonal over nine inches.
	 * AddElements multiplies its coded offsets by it and rounds, so a coded 50 becomes 100 px at
	 * density 2.0, or 200 px at density 2.0 on a ten-inch screen.
	 */
	public float scale; 
	/**
	 * Two more density-based factors, adjusted differently from scale on large screens by the
	 * branch in onCreate.
	 */
	public float scaleBrzina;
	public float scaleRotacija;
	/**
	 * Name of the preference file that every engine opens and listens to. The constructor reads it
	 * at once, so it must hold the intended name before the first engine is built.
	 */
	public static String SHARED_PREFS_NAME;
	/**
	 * Supplies the random positions that update gives to elements that jump around the surface;
	 * created once in onCreate and shared by every engine.
	 */
	Random randomGenerator;	
	int visina, sirina;	
	BitmapFactory.Options options; 
	/**
	 * Executed when service is created
	 */
	 @Override
    public void onCreate() {
        // Reads the display metrics once, so the scale factors stay fixed for the life of the
        // service even if a later surface has another size or orientation.
        super.onCreate();           
            	 scaleBrzina = getResources().getDisplayMetrics().density;
            	 scaleRotacija = getResources().getDisplayMetrics().density;
                 randomGenerator = new Random();                
         		 options = new BitmapFactory.Options(); 
         		 options.inPreferredConfig = Bitmap.Config.ARGB_4444; 
         		 options.inPurgeable = true; 
         		 options.inInputShareable = true; 
         		 // Density is 1.0 at the baseline density bucket; a screen reporting 2.0 doubles
         		 // every coded offset, before the large-screen check below can double it again.
         		 scale = getResources().getDisplayMetrics().density; 
         		 // Screen height and width in pixels at service creation; the engine constructor,
         		 // onSurfaceChanged and the preference listener refresh them from the display
         		 // metrics.
         		 visina = getResources().getDisplayMetrics().heightPixels;
         		 sirina = getResources().getDisplayMetrics().widthPixels; 
         		 {
         		 // Screen diagonal in inches, taken as the pixel diagonal divided by the reported
         		 // densityDpi.
         		 DisplayMetrics dm = getBaseContext().getResources().getDisplayMetrics();
         		 int screenWidth = dm.widthPixels;
         		 int screenHeight = dm.heightPixels;
         		 int dens = dm.densityDpi;
         	    // Example: 1600 by 2560 pixels at 320 dpi gives a pixel diagonal of about 3019, or
         	    // about 9.43 inches, which takes the branch below; 1080 by 1920 at 480 dpi gives
         	    // about 2203 pixels, or 4.59 inches, which does not.
         	    double screenInches = Math.sqrt(screenWidth * screenWidth + screenHeight * screenHeight) / dens; // Screen size
         		 // Above nine inches, scale and scaleBrzina double while scaleRotacija shrinks to
         		 // 0.6 of its value, so at density 2.0 the three become 4.0, 4.0 and 1.2.
         		 if (screenInches>9){
         		 scale = scale *2f;
         		 scaleBrzina = scaleBrzina *2f;
         		 scaleRotacija = (float) (scaleRotacija *0.6);}}     
    }
	
	/**
	 * Executed when service is destroyed
	 */
	@Override
	public void onDestroy() {
	    super.onDestroy();     
	}

	@Override
	public Engine onCreateEngine() {
		// Each call gives a new engine with its own movie, element list and preference listener.
		// Its constructor already decodes the movie, builds the elements and draws once.
		return new CubeEngine();
	}

	/**
	 * Per-surface renderer. It owns the element list and the decoded movie, draws them in
	 * drawFrame and advances them in update. It rebuilds both whenever any preference in the
	 * shared file changes.
	 */
	class CubeEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {		
		
		private Runnable mNyanNyan;
		/**
		 * Drawn in list order, so later entries paint over earlier ones. The list is replaced
		 * whole, never edited, whenever preferences change.
		 */
		public ArrayList<Elements> elements = new ArrayList<Elements>();
		/**
		 * Used for every element draw. drawAll sets its alpha just before each drawBitmap, so the
		 * value left on it is that of the last element drawn.
		 */
		private final Paint mPaint = new Paint();
		private final Paint mPaintBG = new Paint();
	    /**
	     * One runnable instance per engine. drawFrame posts it and removes it by this same
	     * reference, which keeps at most one pending frame queued for this engine.
	     */
	    private final Runnable mDraw = new Runnable()  {
			@Override
			public void run() {
				drawFrame();
			}
		};
	    public Bitmap slikaElement24;
	    public Bitmap slikaElement22;
	    public Bitmap slikaElement23;
	  
	    /**
	     * Preference strings read from the shared file. The movie lookup parses
	     * shape.substring(2), so shape must carry a decimal number from its third character on.
	     * RainDropDensity and RainDropSpeed are compared against fixed words, and any other word
	     * matches no branch.
	     */
	    public String shape;
	    public String RainDropDensity;
	    public String RainDropSpeed;
	    public float eventX;
	    public float eventY;
		Matrix m = new Matrix();
		public boolean SettShort;
		public boolean Rain;
		public boolean Raindrops;
		/**
		 * Speed offset added to every drop's third motion argument: 0 for slow, 2 for normal, 4
		 * for fast. An unrecognised speed word keeps the previous value, which is 0 before any is
		 * set.
		 */
		public float brzinaRainDrops;
		public String RainbowType;
		public int ugaoKise;
		public float brzinaRain;	     
		 
		/**
		 * The background animation; update draws nothing here, but drawAll paints its frame for
		 * the current time under the elements on every frame.
		 */
		private Movie mNyan; 
		  
		/**
		 * Length of one movie loop in ms, never below 1, so the modulo in tick never divides by
		 * zero.
		 */
		private int mNyanDuration; 
		/**
		 * Ratios of surface size to movie size that stretch the movie across the whole surface,
		 * possibly with a different factor on each axis. mStart is the uptime in ms at which the
		 * current movie loop began.
		 */
		float mScaleX;
		float mScaleY;
		long mStart;
		/**
		 * Holds the raw resource stream only while the movie is decoded; it is closed and set back
		 * to null right after.
		 */
		public InputStream is; 
		// True while startX holds the doubled landscape columns; the coded layout is portrait.
		boolean landscape;
		/**
		 * Reused by drawFrame for each frame's surface holder and locked canvas; c is null
		 * whenever no canvas is held.
		 */
		SurfaceHolder holder;
		Canvas c;

		/**
		 * Setup order: paints first, then the preference file is opened and the listener
		 * registered, then the movie is decoded and the element list built from the current
		 * values. Last, one frame is drawn, which also schedules the next.
		 */
		CubeEngine() {
			mPaint.setTextSize(72);
			final Paint paint = mPaint;
			paint.setAntiAlias(true);
			// Filtering smooths the drops when the matrix in drawAll scales or rotates them.
			paint.setFilterBitmap(true);
			paint.setDither(false);
			final Paint paintBg = mPaintBG;
			paintBg.setAntiAlias(true);
			paintBg.setFilterBitmap(true);
			paintBg.setDither(true);
            // Registering here and then calling the listener by hand with a null key loads every
            // value, the movie and the elements right away; the listener ignores the key, so a
            // null key does the full load.
            mPrefs = GifDropsWallpaperActivity.this.getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
            mPrefs.registerOnSharedPreferenceChangeListener(this);
            onSharedPreferenceChanged(mPrefs, null);
            // Defaults come from string resources. The two boolean defaults are parsed from their
            // text with Boolean.parseBoolean, so any text other than "true" in any letter case
            // gives false.
            shape = mPrefs.getString("optionBackground", getString(R.string.firstPicture));
            RainDropDensity = mPrefs.getString("optionRainDropsDensity", getString(R.string.firstRainDropsDensity));
            RainDropSpeed = mPrefs.getString("optionRainDropsSpeed", getString(R.string.firstRainDropsSpeed));
            SettShort = mPrefs.getBoolean("optionSettings", Boolean.parseBoolean(getString(R.string.firstSettingsShortcut)));
            Rain=mPrefs.getBoolean("Rain", true);
            Raindrops=mPrefs.getBoolean("Raindrops", Boolean.parseBoolean(getString(R.string.firstRainDropsEnabled)));
            
            
			visina = getResources().getDisplayMetrics().heightPixels; 
			sirina = getResources().getDisplayMetrics().widthPixels; 
			Resources res=getResources();
			// Builds a raw resource name from the digits after the first two characters of shape:
			// a tail of "07" parses to 7 and looks up raw/s7, dropping the leading zero. A tail
			// that is not a number throws NumberFormatException. A name with no matching resource
			// yields id 0, which openRawResource rejects by throwing.
			int resID = getResources().getIdentifier("raw/s" + Integer.parseInt(shape.substring(2)), "raw",getPackageName()); 
			is = res.openRawResource(resID);
			  if (is != null) { 
				  mNyan = Movie.decodeStream(is);
	                    
	            // A movie that reports no length gets 1 ms, so tick's modulo always yields 0 and
	            // the first frame stays on screen.
	            if (mNyan.duration() <= 0) {
	                mNyanDuration = 1;
	            } else {
	                mNyanDuration = mNyan.duration();
	            }
	            // The stream is closed once the movie is decoded; a failure while closing is
	            // ignored.
	            try { is.close(); } catch (IOException e) {}
	            is = null; 
			  } 
			  // -1 tells tick to start a new clock on its next call, so the movie starts from time
			  // 0.
			  mWhen = -1;
			// Only these three words change the offset; it must be set before AddElements, which
			// adds it into every drop's motion values.
			if (RainDropSpeed.equals("normal")){brzinaRainDrops= 2f; } else if (RainDropSpeed.equals("slow")){brzinaRainDrops = 0f; }else if (RainDropSpeed.equals("fast")){brzinaRainDrops = 4f; }  
			// A new list is made before AddElements fills it, so no earlier element survives into
			// the rebuilt set.
			if (elements != null){elements = null;}
			elements = new ArrayList<Elements>();
			AddElements();
		
			// Draws the first frame and queues the next, so the loop is already running when
			// construction ends.
			drawFrame();
		}
		/**
		 * Fills elements from SettShort, Raindrops and RainDropDensity. When enabled, one shortcut
		 * element comes first, then seven drops for low, 27 for normal or 54 for high density. Any
		 * other density word, or Raindrops false, adds no drops. Each drop gets a bitmap from a
		 * drawable plus its motion, alpha, scale and rotation settings, with offsets multiplied by
		 * scale and rounded to whole pixels.
		 */
		void AddElements() {
			Elements shortC;
			if (SettShort) { 
				
			    // The shortcut's motion values 5 and 55 are used as given, without the density
			    // scale that every drop's values get.
			    shortC = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.settings));
		        shortC.randomProgress(false);
		        shortC.motion(false, 0,0, 5 , 55, true);
		        shortC.alfa(false, 5000, 180, 1);
		        shortC.scale(false, 5000, 1, 0);
		        shortC.rotate(false, 2000, 0, false);
				elements.add(shortC); 
				
			} 	
			if (Raindrops){		
				if (RainDropDensity.equals("low")) { 
					// only the first seven drops are shown at low density
					  
					Elements e14_1 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e14));
			        e14_1.randomProgress(false);
			        // Rounding pattern used by every drop: each value is computed as a float or
			        // double, then cast to int after adding 0.5. With scale 2.0 and normal speed,
			        // the third argument is (int)(0 + 2 + 0.5) = 2, the fourth (int)(100.5) = 100
			        // and the fifth (int)(200.5) = 200.
			        e14_1.motion(false, 45,(int) (scale*0 + brzinaRainDrops +0.5f),(int) (scale*50+0.5f), (int) (scale*100+0.5f), true);
			        e14_1.alfa(false, 5000, 180, 1);
			        e14_1.scale(false, 5000, 1, 0);
			        e14_1.rotate(false, 2000, 0, false);	          			
					elements.add(e14_1); 

					Elements e3_2= new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e3)); 
				    e3_2.randomProgress(true);
			        // Here the density part of the third argument is only a quarter of scale, so
			        // the speed offset dominates. Scale 3.0 at fast gives 0.75 + 4 + 0.5 = 5.25,
			        // cast to 5; at slow it gives 0.75 + 0 + 0.5 = 1.25, cast to 1.
			        e3_2.motion(true, 90,(int) (scale*0.25 +brzinaRainDrops +0.5), (int) (scale*50+0.5f),(int) (scale*50+0.5f),  true);
			        e3_2.alfa(true, 1000, 255, 1);
			        e3_2.scale(false, 2000, 1, 0);
			        e3_2.rotate(false, 2000, 0, false);		    
					elements.add(e3_2);

					Elements e3_3= new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e3)); 
				    e3_3.randomProgress(true);
			        e3_3.motion(false, 90,(int) (scale*0.25 +brzinaRainDrops +0.5), (int) (scale*250+0.5f),(int) (scale*250+0.5f),   false);
			        e3_3.alfa(true, 2500, 200, 1);
			        e3_3.scale(false, 5000, 0.9f, 0);
			        e3_3.rotate(false, 2000, 0, false);		    
					elements.add(e3_3);

					Elements e4_4 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e4));
			        e4_4.randomProgress(true); 
			        e4_4.motion(true, 90,(int) (scale*0.45 + brzinaRainDrops +0.5), (int) (scale*300 +0.5f),(int) (scale*470+0.5f),  true);
			        e4_4.alfa(true, 3000, 200, 1);
			        e4_4.scale(false, 5000, 1, 0);
			        e4_4.rotate(false, 2000, 0, false);	        
					elements.add(e4_4);

					Elements e4_5 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e4));
			        e4_5.randomProgress(true);
			        e4_5.motion(false, 90,(int) (scale*0.25 + brzinaRainDrops +0.5), (int) (scale*120+0.5f),(int) (scale*440+0.5f),  false);
			        e4_5.alfa(true, 2000, 200, 1);
			        e4_5.scale(false, 5000, 0.9f, 0);
			        e4_5.rotate(false, 2000, 0, false); 				
					elements.add(e4_5);

					Elements e5_6 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e5));
			        e5_6.randomProgress(true);
			        e5_6.motion(true, 90,(int) (scale*0.35 + brzinaRainDrops +0.5), (int) (scale*200 +0.5f),(int) (scale*320+0.5f),  true);
			        e5_6.alfa(true, 1500, 200, 1);
			        e5_6.scale(false, 5000, 1, 0);
			        e5_6.rotate(false, 2000, 0, false); 			
					elements.add(e5_6);

					Elements e5_7= new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e5));
			        e5_7.randomProgress(true);
			        e5_7.motion(false, 90,(int) (scale*0.25 + brzinaRainDrops +0.5), (int) (scale*120+0.5f),(int) (scale*440+0.5f),  false);
			        e5_7.alfa(true, 2300, 200, 1);
			        e5_7.scale(false, 5000, 0.9f, 0);
			        e5_7.rotate(false, 2000, 0, false); 			
					elements.add(e5_7);

					Elements e6_8 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e6));
			        e6_8.randomProgress(true); 
			        e6_8.motion(true, 90,(int) (scale*0.2 + brzinaRainDrops +0.5), (int) (scale*180 +0.5f),(int) (scale*260+0.5f),  true);
			        e6_8.alfa(true, 1100, 255, 1);
			        e6_8.scale(false, 5000, 1, 0);
			        e6_8.rotate(false, 2000, 0, false);			

					Elements e6_9 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e6));
			        e6_9.randomProgress(true);
			        e6_9.motion(false, 90,(int) (scale*0.25 + brzinaRainDrops +0.5), (int) (scale*20+0.5f),(int) (scale*390+0.5f),  false);
			        e6_9.alfa(true, 1800, 200, 1);
			        e6_9.scale(false, 5000, 0.9f, 0);
			        e6_9.rotate(false, 2000, 0, false);					

					Elements e7_10= new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e7));
			        e7_10.randomProgress(true); 
			        e7_10.motion(true, 90,(int) (scale*0.5 + brzinaRainDrops +0.5), (int) (scale*90 +0.5f),(int) (scale*30+0.5f),  true);
			        e7_10.alfa(true, 1700, 255, 1);
			        e7_10.scale(false, 5000, 1, 0);
			        e7_10.rotate(false, 2000, 0, false);			


					Elements e8_11 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e8));
			        e8_11.randomProgress(true);
			        e8_11.motion(false, 90,(int) (scale*0.25 + brzinaRainDrops +0.5), (int) (scale*310+0.5f),(int) (scale*320+0.5f),  false);
			        e8_11.alfa(true, 1300, 200, 1);
			        e8_11.scale(false, 5000, 0.9f, 0);
			        e8_11.rotate(false, 2000, 0, false);		

					Elements e9_12= new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e9));
			        e9_12.randomProgress(true);
			        e9_12.motion(true, 90,(int) (scale*0.5 + brzinaRainDrops +0.5), (int) (scale*120 +0.5f),(int) (scale*80+0.5f),  true);
			        e9_12.alfa(true, 2400, 205, 1);
			        e9_12.scale(false, 5000, 1, 0);
			        e9_12.rotate(false, 2000, 0, false);			


					Elements e21_13= new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e21));
			        e21_13.randomProgress(true);
			        e21_13.motion(false, 90,(int) (scale*0.15 + brzinaRainDrops +0.5), (int) (scale*20+0.5f),(int) (scale*100+0.5f),  false);
			        e21_13.alfa(true, 1800, 200, 1);
			        e21_13.scale(false, 5000, 0.9f, 0);
			        e21_13.rotate(false, 2000, 0, false);			

					
					Elements e10_14 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e10));
			        e10_14.randomProgress(true);
			        e10_14.motion(false, 90,(int) (scale*0.25 + brzinaRainDrops +0.5), (int) (scale*240+0.5f),(int) (scale*170+0.5f),  false);
			        e10_14.alfa(true, 2100, 255, 1);
			        e10_14.scale(false, 5000, 0.9f, 0);
			        e10_14.rotate(false, 2000, 0, false);			

					Elements e11_15 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e11));
			        e11_15.randomProgress(true);
			        e11_15.motion(true, 90,(int) (scale*0.2 + brzinaRainDrops +0.5), (int) (scale*140+0.5f),(int) (scale*40+0.5f),  true);
			        e11_15.alfa(true, 1800, 205, 1);
			        e11_15.scale(false, 5000, 1, 0);
			        e11_15.rotate(false, 2000, 0, false);			

					
					Elements e12_16= new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e12));
			        e12_16.randomProgress(true);
			        e12_16.motion(false, 90,(int) (scale*0.25 + brzinaRainDrops +0.5), (int) (scale*20+0.5f),(int) (scale*170+0.5f),  false);
			        e12_16.alfa(true, 1200, 255, 1);
			        e12_16.scale(false, 5000, 0.9f, 0);
			        e12_16.rotate(false, 2000, 0, false);			

					Elements e13_17= new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e13));
			        e13_17.randomProgress(true);
			        e13_17.motion(false, 90,(int) (scale*0.25 + brzinaRainDrops +0.5), (int) (scale*270+0.5f),(int) (scale*170+0.5f),  false);
			        e13_17.alfa(true, 800, 255, 1);
			        e13_17.scale(false, 5000, 0.9f, 0);
			        e13_17.rotate(false, 2000, 0, false);			

					Elements e14_18 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e14));
			        e14_18.randomProgress(true);
			        e14_18.motion(false, 90,(int) (scale*0.25 + brzinaRainDrops +0.5), (int) (scale*250+0.5f),(int) (scale*280+0.5f),  false);
			        e14_18.alfa(true, 900, 255, 1);
			        e14_18.scale(false, 5000, 0.9f, 0);
			        e14_18.rotate(false, 2000, 0, false);			
				} else if (RainDropDensity.equals("normal")) {
					  
					// Every drop in this branch is added right after it is built, so drawing order
					// follows the code order, from e14_1 to e21_27.
					Elements e14_1 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e14));
			        e14_1.randomProgress(false);
			        // At normal density this first drop's fourth and fifth arguments are both
			        // scale*0 rounded, which is 0. The low branch gives it scaled 50 and 100, and
			        // the high branch scaled 115 and 100.
			        e14_1.motion(false, 45,(int) (scale*0 + brzinaRainDrops +0.5f),(int) (scale*0+0.5f), (int) (scale*0+0.5f), true);
			        e14_1.alfa(false, 5000, 180, 1);
			        e14_1.scale(false, 5000, 1, 0);
			        e14_1.rotate(false, 2000, 0, false);	          			
					elements.add(e14_1); 

					Elements e3_2= new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e3)); 
				    e3_2.randomProgress(true);
			        // Drops built with true as their first motion argument are paired with
			        // scale(false, ..., 1, 0), while those built with false mostly get 0.9f, so
			        // the two groups also differ in their set scale value.
			        e3_2.motion(true, 90,(int) (scale*0.25 +brzinaRainDrops +0.5), (int) (scale*50+0.5f),(int) (scale*50+0.5f),  true);
			        e3_2.alfa(true, 1000, 255, 1);
			        e3_2.scale(false, 2000, 1, 0);
			        e3_2.rotate(false, 2000, 0, false);		    
					elements.add(e3_2);

					Elements e3_3= new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e3)); 
				    e3_3.randomProgress(true);
			        e3_3.motion(false, 90,(int) (scale*0.25 +brzinaRainDrops +0.5), (int) (scale*250+0.5f),(int) (scale*250+0.5f),   false);
			        e3_3.alfa(true, 2500, 200, 1);
			        e3_3.scale(false, 5000, 0.9f, 0);
			        e3_3.rotate(false, 2000, 0, false);		    
					elements.add(e3_3);

					Elements e4_4 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e4));
			        e4_4.randomProgress(true); 
			        e4_4.motion(true, 90,(int) (scale*0.45 + brzinaRainDrops +0.5), (int) (scale*300 +0.5f),(int) (scale*470+0.5f),  true);
			        e4_4.alfa(true, 3000, 200, 1);
			        e4_4.scale(false, 5000, 1, 0);
			        e4_4.rotate(false, 2000, 0, false);	        
					elements.add(e4_4);

					Elements e4_5 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e4));
			        e4_5.randomProgress(true);
			        e4_5.motion(false, 90,(int) (scale*0.25 + brzinaRainDrops +0.5), (int) (scale*120+0.5f),(int) (scale*440+0.5f),  false);
			        e4_5.alfa(true, 2000, 200, 1);
			        e4_5.scale(false, 5000, 0.9f, 0);
			        e4_5.rotate(false, 2000, 0, false); 				
					elements.add(e4_5);

					Elements e5_6 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e5));
			        e5_6.randomProgress(true);
			        e5_6.motion(true, 90,(int) (scale*0.35 + brzinaRainDrops +0.5), (int) (scale*200 +0.5f),(int) (scale*320+0.5f),  true);
			        e5_6.alfa(true, 1500, 200, 1);
			        e5_6.scale(false, 5000, 1, 0);
			        e5_6.rotate(false, 2000, 0, false); 			
					elements.add(e5_6);

					Elements e5_7= new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e5));
			        e5_7.randomProgress(true);
			        e5_7.motion(false, 90,(int) (scale*0.25 + brzinaRainDrops +0.5), (int) (scale*120+0.5f),(int) (scale*440+0.5f),  false);
			        e5_7.alfa(true, 2300, 200, 1);
			        e5_7.scale(false, 5000, 0.9f, 0);
			        e5_7.rotate(false, 2000, 0, false); 			
					elements.add(e5_7);

					Elements e6_8 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e6));
			        e6_8.randomProgress(true); 
			        e6_8.motion(true, 90,(int) (scale*0.2 + brzinaRainDrops +0.5), (int) (scale*180 +0.5f),(int) (scale*260+0.5f),  true);
			        e6_8.alfa(true, 1100, 255, 1);
			        e6_8.scale(false, 5000, 1, 0);
			        e6_8.rotate(false, 2000, 0, false);			
					elements.add(e6_8);

					Elements e6_9 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e6));
			        e6_9.randomProgress(true);
			        e6_9.motion(false, 90,(int) (scale*0.25 + brzinaRainDrops +0.5), (int) (scale*20+0.5f),(int) (scale*390+0.5f),  false);
			        e6_9.alfa(true, 1800, 200, 1);
			        e6_9.scale(false, 5000, 0.9f, 0);
			        e6_9.rotate(false, 2000, 0, false);					
					elements.add(e6_9);

					Elements e7_10= new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e7));
			        e7_10.randomProgress(true); 
			        e7_10.motion(true, 90,(int) (scale*0.5 + brzinaRainDrops +0.5), (int) (scale*90 +0.5f),(int) (scale*30+0.5f),  true);
			        e7_10.alfa(true, 1700, 255, 1);
			        e7_10.scale(false, 5000, 1, 0);
			        e7_10.rotate(false, 2000, 0, false);			
					elements.add(e7_10);


					Elements e8_11 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e8));
			        e8_11.randomProgress(true);
			        e8_11.motion(false, 90,(int) (scale*0.25 + brzinaRainDrops +0.5), (int) (scale*310+0.5f),(int) (scale*320+0.5f),  false);
			        e8_11.alfa(true, 1300, 200, 1);
			        e8_11.scale(false, 5000, 0.9f, 0);
			        e8_11.rotate(false, 2000, 0, false);		
					elements.add(e8_11);

					Elements e9_12= new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e9));
			        e9_12.randomProgress(true);
			        e9_12.motion(true, 90,(int) (scale*0.5 + brzinaRainDrops +0.5), (int) (scale*120 +0.5f),(int) (scale*80+0.5f),  true);
			        e9_12.alfa(true, 2400, 205, 1);
			        e9_12.scale(false, 5000, 1, 0);
			        e9_12.rotate(false, 2000, 0, false);			
					elements.add(e9_12);


					Elements e21_13= new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e21));
			        e21_13.randomProgress(true);
			        e21_13.motion(false, 90,(int) (scale*0.15 + brzinaRainDrops +0.5), (int) (scale*20+0.5f),(int) (scale*100+0.5f),  false);
			        e21_13.alfa(true, 1800, 200, 1);
			        e21_13.scale(false, 5000, 0.9f, 0);
			        e21_13.rotate(false, 2000, 0, false);			
					elements.add(e21_13);

					
					Elements e10_14 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e10));
			        e10_14.randomProgress(true);
			        e10_14.motion(false, 90,(int) (scale*0.25 + brzinaRainDrops +0.5), (int) (scale*240+0.5f),(int) (scale*170+0.5f),  false);
			        e10_14.alfa(true, 2100, 255, 1);
			        e10_14.scale(false, 5000, 0.9f, 0);
			        e10_14.rotate(false, 2000, 0, false);			
					elements.add(e10_14);

					Elements e11_15 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e11));
			        e11_15.randomProgress(true);
			        e11_15.motion(true, 90,(int) (scale*0.2 + brzinaRainDrops +0.5), (int) (scale*140+0.5f),(int) (scale*40+0.5f),  true);
			        e11_15.alfa(true, 1800, 205, 1);
			        e11_15.scale(false, 5000, 1, 0);
			        e11_15.rotate(false, 2000, 0, false);			
					elements.add(e11_15);

					
					Elements e12_16= new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e12));
			        e12_16.randomProgress(true);
			        e12_16.motion(false, 90,(int) (scale*0.25 + brzinaRainDrops +0.5), (int) (scale*20+0.5f),(int) (scale*170+0.5f),  false);
			        e12_16.alfa(true, 1200, 255, 1);
			        e12_16.scale(false, 5000, 0.9f, 0);
			        e12_16.rotate(false, 2000, 0, false);					
					elements.add(e12_16);

					Elements e13_17= new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e13));
			        e13_17.randomProgress(true);
			        e13_17.motion(false, 90,(int) (scale*0.25 + brzinaRainDrops +0.5), (int) (scale*270+0.5f),(int) (scale*170+0.5f),  false);
			        e13_17.alfa(true, 800, 255, 1);
			        e13_17.scale(false, 5000, 0.9f, 0);
			        e13_17.rotate(false, 2000, 0, false);			
					elements.add(e13_17);

					Elements e14_18 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e14));
			        e14_18.randomProgress(true);
			        e14_18.motion(false, 90,(int) (scale*0.25 + brzinaRainDrops +0.5), (int) (scale*250+0.5f),(int) (scale*280+0.5f),  false);
			        e14_18.alfa(true, 900, 255, 1);
			        e14_18.scale(false, 5000, 0.9f, 0);
			        e14_18.rotate(false, 2000, 0, false);			
					elements.add(e14_18);

					Elements e15_19 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e15));
			        e15_19.randomProgress(true);
			        e15_19.motion(false, 90,(int) (scale*0.25 + brzinaRainDrops +0.5), (int) (scale*190+0.5f),(int) (scale*310+0.5f),  false);
			        e15_19.alfa(true, 1000, 255, 1);
			        e15_19.scale(false, 5000, 0.9f, 0);
			        e15_19.rotate(false, 2000, 0, false);		
					elements.add(e15_19);

					Elements e16_20 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e16));
			        e16_20.randomProgress(true);
			        e16_20.motion(false, 90,(int) (scale*0.25 + brzinaRainDrops +0.5), (int) (scale*190+0.5f),(int) (scale*40+0.5f),  false);
			        e16_20.alfa(true, 1100, 255, 1);
			        e16_20.scale(false, 5000, 0.9f, 0);
			        e16_20.rotate(false, 2000, 0, false);		
					elements.add(e16_20);

					Elements e17_21 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e17));
			        e17_21.randomProgress(true);
			        e17_21.motion(true, 90,(int) (scale*0.15 + brzinaRainDrops +0.5), (int) (scale*50+0.5f),(int) (scale*460+0.5f),  true);
			        e17_21.alfa(true, 1000, 255, 1);
			        e17_21.scale(false, 2000, 1, 0);
			        e17_21.rotate(false, 2000, 0, false);			
					elements.add(e17_21);

					
					Elements e17_22= new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e17));
			        e17_22.randomProgress(true);
			        e17_22.motion(false, 90,(int) (scale*0.15 + brzinaRainDrops +0.5), (int) (scale*30+0.5f),(int) (scale*270+0.5f),  false);
			        e17_22.alfa(true, 2500, 200, 1);
			        e17_22.scale(false, 5000, 0.9f, 0);
			        e17_22.rotate(false, 2000, 0, false); 			
					elements.add(e17_22);

					Elements e19_23 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e19));
			        e19_23.randomProgress(true); 
			        e19_23.motion(true, 90,(int) (scale*0.35 + brzinaRainDrops +0.5), (int) (scale*270 +0.5f),(int) (scale*300+0.5f),  true);
			        e19_23.alfa(true, 3000, 200, 1);
			        e19_23.scale(false, 5000, 1, 0);
			        e19_23.rotate(false, 2000, 0, false);			
					elements.add(e19_23);

					Elements e19_24 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e19));
			        e19_24.randomProgress(true);
			        e19_24.motion(false, 90,(int) (scale*0.15 + brzinaRainDrops +0.5), (int) (scale*190+0.5f),(int) (scale*430+0.5f),  false);
			        e19_24.alfa(true, 2000, 200, 1);
			        e19_24.scale(false, 5000, 0.9f, 0);
			        e19_24.rotate(false, 2000, 0, false);					
					elements.add(e19_24);

					Elements e20_25= new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e20));
			        e20_25.randomProgress(true);
			        e20_25.motion(true, 90,(int) (scale*0.25 + brzinaRainDrops +0.5), (int) (scale*320+0.5f),(int) (scale*40+0.5f),  true);
			        e20_25.alfa(true, 1500, 200, 1);
			        e20_25.scale(false, 5000, 1, 0);
			        e20_25.rotate(false, 2000, 0, false);			
					elements.add(e20_25);


					Elements e20_26 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e20));
			        e20_26.randomProgress(true);
			        e20_26.motion(false, 90,(int) (scale*0.15 + brzinaRainDrops +0.5), (int) (scale*170+0.5f),(int) (scale*440+0.5f),  false);
			        e20_26.alfa(true, 2300, 200, 1);
			        e20_26.scale(false, 5000, 0.9f, 0);
			        e20_26.rotate(false, 2000, 0, false);			
					elements.add(e20_26);

					Elements e21_27= new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e21));
			        e21_27.randomProgress(true);
			        e21_27.motion(true, 90,(int) (scale*0.1 + brzinaRainDrops +0.5), (int) (scale*220 +0.5f),(int) (scale*50+0.5f),  true);
			        e21_27.alfa(true, 1100, 255, 1);
			        e21_27.scale(false, 5000, 1, 0);
			        e21_27.rotate(false, 2000, 0, false);			
					elements.add(e21_27);

				} else if (RainDropDensity.equals("high")) {

					// High density builds all 54 drops first and adds them only in the block at
					// the end. There the order of the add calls, not the order built here, decides
					// which drops paint over which.
					Elements e14_1 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e14));
			        e14_1.randomProgress(false);
			        e14_1.motion(false, 45,(int) (scale*0 + brzinaRainDrops +0.5f),(int) (scale*115+0.5f), (int) (scale*100+0.5f), true);
			        e14_1.alfa(false, 5000, 180, 1);
			        e14_1.scale(false, 5000, 1, 0);
			        e14_1.rotate(false, 2000, 0, false);	          			

					Elements e12_2 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e12));
			        e12_2.randomProgress(true);
			        e12_2.motion(false, 90,(int) (scale*0.14 + brzinaRainDrops +0.5), (int) (scale*120+0.5f),(int) (scale*170+0.5f),  false);
			        e12_2.alfa(true, 1200, 255, 1);
			        e12_2.scale(false, 5000, 0.9f, 0);
			        e12_2.rotate(false, 2000, 0, false);			

					Elements e12_3 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e12));
			        e12_3.randomProgress(true);
			        e12_3.motion(false, 90,(int) (scale*0.06 + brzinaRainDrops +0.5), (int) (scale*30+0.5f),(int) (scale*250+0.5f),  false);
			        e12_3.alfa(true, 1200, 255, 1);
			        e12_3.scale(false, 5000, 0.9f, 0);
			        e12_3.rotate(false, 2000, 0, false);			

					Elements e6_4= new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e6));
			        e6_4.randomProgress(true);
			        e6_4.motion(false, 90,(int) (scale*0.27 + brzinaRainDrops +0.5), (int) (scale*120+0.5f),(int) (scale*390+0.5f),  false);
			        e6_4.alfa(true, 1800, 200, 1);
			        e6_4.scale(false, 5000, 0.9f, 0);
			        e6_4.rotate(false, 2000, 0, false); 			

					Elements e21_5 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e21));
			        e21_5.randomProgress(true);
			        e21_5.motion(false, 90,(int) (scale*0.06 + brzinaRainDrops +0.5), (int) (scale*220+0.5f),(int) (scale*80+0.5f),  false);
			        e21_5.alfa(true, 1800, 200, 1);
			        e21_5.scale(false, 5000, 0.9f, 0);
			        e21_5.rotate(false, 2000, 0, false);			

					Elements e17_6 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e17));
			        e17_6.randomProgress(true);
			        // scale*0 drops the density part, so this third argument is just the speed
			        // offset rounded: 0 at slow, 2 at normal, 4 at fast.
			        e17_6.motion(false, 90,(int) (scale*0 + brzinaRainDrops +0.5), (int) (scale*230+0.5f),(int) (scale*270+0.5f),  false);
			        e17_6.alfa(true, 2500, 200, 1);
			        e17_6.scale(false, 5000, 0.9f, 0);
			        e17_6.rotate(false, 2000, 0, false); 			

					Elements e17_7= new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e17));
			        e17_7.randomProgress(true); 
			        e17_7.motion(true, 90,(int) (scale*0.09 + brzinaRainDrops +0.5), (int) (scale*50 +0.5f),(int) (scale*460+0.5f),  true);
			        e17_7.alfa(true, 1000, 255, 1);
			        e17_7.scale(false, 2000, 1, 0);
			        e17_7.rotate(false, 2000, 0, false);			

					Elements e3_8= new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e3));
			        e3_8.randomProgress(true); 
			        e3_8.motion(true, 90,(int) (scale*0.25 + brzinaRainDrops +0.5), (int) (scale*280 +0.5f),(int) (scale*50+0.5f),  true);
			        e3_8.alfa(true, 1000, 255, 1);
			        e3_8.scale(false, 2000, 1, 0);
			        e3_8.rotate(false, 2000, 0, false);			

					Elements e21_9= new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e21));
			        e21_9.randomProgress(true);
			        e21_9.motion(false, 90,(int) (scale*0.27 + brzinaRainDrops +0.5), (int) (scale*50+0.5f),(int) (scale*200+0.5f),  false);
			        e21_9.alfa(true, 1800, 200, 1);
			        e21_9.scale(false, 5000, 0.9f, 0);
			        e21_9.rotate(false, 2000, 0, false);			

					Elements e13_10 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e13));
			        e13_10.randomProgress(true);
			        e13_10.motion(false, 90,(int) (scale*0.12 + brzinaRainDrops +0.5), (int) (scale*80+0.5f),(int) (scale*130+0.5f),  false);
			        e13_10.alfa(true, 800, 255, 1);
			        e13_10.scale(false, 5000, 0.9f, 0);
			        e13_10.rotate(false, 2000, 0, false);			

					Elements e7_11 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e7));
			        e7_11.randomProgress(true);
			        e7_11.motion(true, 90,(int) (scale*0.5 + brzinaRainDrops +0.5), (int) (scale*90+0.5f),(int) (scale*230+0.5f),  true);
			        e7_11.alfa(true, 1700, 255, 1);
			        e7_11.scale(false, 5000, 1, 0);
			        e7_11.rotate(false, 2000, 0, false);			

					
					Elements e14_12= new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e14));
			        e14_12.randomProgress(false);
			        // Like e14_1, this drop uses second argument 45 and randomProgress(false),
			        // unlike the 90 and true of every other drop in this branch.
			        e14_12.motion(false, 45,(int) (scale*0 + brzinaRainDrops +0.5f),(int) (scale*100+0.5f), (int) (scale*40+0.5f), true);
			        e14_12.alfa(false, 5000, 180, 1);
			        e14_12.scale(false, 5000, 1, 0);
			        e14_12.rotate(false, 2000, 0, false); 			

					Elements e4_13 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e4));
			        e4_13.randomProgress(true);
			        e4_13.motion(false, 90,(int) (scale*0.13 + brzinaRainDrops +0.5), (int) (scale*120+0.5f),(int) (scale*440+0.5f),  false);
			        e4_13.alfa(true, 2000, 200, 1);
			        e4_13.scale(false, 5000, 0.9f, 0);
			        e4_13.rotate(false, 2000, 0, false); 			

					Elements e3_14 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e3));
			        e3_14.randomProgress(true);
			        e3_14.motion(false, 90,(int) (scale*0.30 + brzinaRainDrops +0.5), (int) (scale*120+0.5f),(int) (scale*120+0.5f),  false);
			        e3_14.alfa(true, 2500, 200, 1);
			        e3_14.scale(false, 5000, 0.9f, 0);
			        e3_14.rotate(false, 2000, 0, false);			

					Elements e3_15 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e3));
			        e3_15.randomProgress(true);
			        e3_15.motion(false, 90,(int) (scale*0.25 + brzinaRainDrops +0.5), (int) (scale*120+0.5f),(int) (scale*270+0.5f),  false);
			        e3_15.alfa(true, 2000, 200, 1);
			        e3_15.scale(false, 5000, 0.9f, 0);
			        e3_15.rotate(false, 2000, 0, false);			

					Elements e12_16 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e12));
			        e12_16.randomProgress(true);
			        e12_16.motion(false, 90,(int) (scale*0.3 + brzinaRainDrops +0.5), (int) (scale*320+0.5f),(int) (scale*70+0.5f),  false);
			        e12_16.alfa(true, 1200, 255, 1);
			        e12_16.scale(false, 5000, 0.9f, 0);
			        e12_16.rotate(false, 2000, 0, false);			

					Elements e5_17 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e5));
			        e5_17.randomProgress(true);
			        e5_17.motion(false, 90,(int) (scale*0.22 + brzinaRainDrops +0.5), (int) (scale*20+0.5f),(int) (scale*170+0.5f),  false);
			        e5_17.alfa(true, 2300, 200, 1);
			        e5_17.scale(false, 5000, 0.9f, 0);
			        e5_17.rotate(false, 2000, 0, false);			

					Elements e16_18 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e16));
			        e16_18.randomProgress(true);
			        e16_18.motion(false, 90,(int) (scale*0.19 + brzinaRainDrops +0.5), (int) (scale*220+0.5f),(int) (scale*40+0.5f),  false);
			        e16_18.alfa(true, 1100, 255, 1);
			        e16_18.scale(false, 5000, 0.9f, 0);
			        e16_18.rotate(false, 2000, 0, false);			

					Elements e5_19= new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e5));
			        e5_19.randomProgress(true);
			        e5_19.motion(false, 90,(int) (scale*0.16 + brzinaRainDrops +0.5), (int) (scale*173+0.5f),(int) (scale*240+0.5f),  false);
			        e5_19.alfa(true, 2300, 200, 1);
			        e5_19.scale(false, 5000, 0.9f, 0);
			        e5_19.rotate(false, 2000, 0, false);			


					Elements e6_20 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e6));
			        e6_20.randomProgress(true);
			        e6_20.motion(false, 90,(int) (scale*0 + brzinaRainDrops +0.5f), (int) (scale*370+0.5f),(int) (scale*390+0.5f),  false);
			        e6_20.alfa(true, 1800, 200, 1);
			        e6_20.scale(false, 5000, 0.9f, 0);
			        e6_20.rotate(false, 2000, 0, false);		

					Elements e9_21= new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e9));
			        e9_21.randomProgress(true);
			        e9_21.motion(true, 90,(int) (scale*0 + brzinaRainDrops +0.5f), (int) (scale*70 +0.5f),(int) (scale*80+0.5f),  true);
			        e9_21.alfa(true, 2400, 205, 1);
			        e9_21.scale(false, 5000, 1, 0);
			        e9_21.rotate(false, 2000, 0, false);			


					Elements e14_22= new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e14));
			        e14_22.randomProgress(true);
			        e14_22.motion(false, 90,(int) (scale*0.27 + brzinaRainDrops +0.5), (int) (scale*281+0.5f),(int) (scale*300+0.5f),  false);
			        e14_22.alfa(true, 900, 255, 1);
			        e14_22.scale(false, 5000, 0.9f, 0);
			        e14_22.rotate(false, 2000, 0, false);			

					Elements e11_23 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e11));
			        e11_23.randomProgress(true);
			        e11_23.motion(true, 90,(int) (scale*0.09 + brzinaRainDrops +0.5), (int) (scale*140+0.5f),(int) (scale*40+0.5f),  true);
			        e11_23.alfa(true, 1800, 205, 1);
			        e11_23.scale(false, 5000, 1, 0);
			        e11_23.rotate(false, 2000, 0, false);			

					Elements e10_24 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e10));
			        e10_24.randomProgress(true);
			        e10_24.motion(false, 90,(int) (scale*0.18 + brzinaRainDrops +0.5), (int) (scale*140+0.5f),(int) (scale*235+0.5f),  false);
			        e10_24.alfa(true, 2100, 255, 1);
			        e10_24.scale(false, 5000, 0.9f, 0);
			        e10_24.rotate(false, 2000, 0, false);			

					Elements e21_25 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e21));
			        e21_25.randomProgress(true);
			        e21_25.motion(true, 90,(int) (scale*0.16 + brzinaRainDrops +0.5), (int) (scale*150+0.5f),(int) (scale*250+0.5f),  true);
			        e21_25.alfa(true, 1100, 255, 1);
			        e21_25.scale(false, 5000, 1, 0);
			        e21_25.rotate(false, 2000, 0, false);			

					Elements e4_26 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e4));
			        e4_26.randomProgress(true);
			        e4_26.motion(true, 90,(int) (scale*0.45 + brzinaRainDrops +0.5), (int) (scale*160 +0.5f),(int) (scale*470+0.5f),  true);
			        e4_26.alfa(true, 3000, 200, 1);
			        e4_26.scale(false, 5000, 1, 0);
			        e4_26.rotate(false, 2000, 0, false);			


					Elements e20_27 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e20));
			        e20_27.randomProgress(true);
			        e20_27.motion(false, 90,(int) (scale*0 + brzinaRainDrops +0.5f), (int) (scale*170+0.5f),(int) (scale*440+0.5f),  false);
			        e20_27.alfa(true, 2300, 200, 1);
			        e20_27.scale(false, 5000, 0.9f, 0);
			        e20_27.rotate(false, 2000, 0, false);			


					Elements e6_28 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e6));
			        e6_28.randomProgress(true);
			        e6_28.motion(true, 90,(int) (scale*0.3 + brzinaRainDrops +0.5), (int) (scale*180 +0.5f),(int) (scale*80+0.5f),  true);
			        e6_28.alfa(true, 1100, 255, 1);
			        e6_28.scale(false, 5000, 1, 0);
			        e6_28.rotate(false, 2000, 0, false);			

					Elements e6_29 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e6));
			        e6_29.randomProgress(true); 
			        e6_29.motion(true, 90,(int) (scale*0.18 + brzinaRainDrops +0.5), (int) (scale*180 +0.5f),(int) (scale*260+0.5f),  true);
			        e6_29.alfa(true, 1100, 255, 1);
			        e6_29.scale(false, 5000, 1, 0);
			        e6_29.rotate(false, 2000, 0, false);

					Elements e19_30 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e19));
			        e19_30.randomProgress(true);
			        e19_30.motion(false, 90,(int) (scale*0.21 + brzinaRainDrops +0.5), (int) (scale*190+0.5f),(int) (scale*430+0.5f),  false);
			        e19_30.alfa(true, 2000, 200, 1);
			        e19_30.scale(false, 5000, 0.9f, 0);
			        e19_30.rotate(false, 2000, 0, false);			

					Elements e7_31 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e7));
			        e7_31.randomProgress(true);
			        e7_31.motion(true, 90,(int) (scale*0.5 + brzinaRainDrops +0.5), (int) (scale*190 +0.5f),(int) (scale*30+0.5f),  true);
			        e7_31.alfa(true, 1700, 255, 1);
			        e7_31.scale(false, 5000, 1, 0);
			        e7_31.rotate(false, 2000, 0, false);			

					Elements e9_32 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e9));
			        e9_32.randomProgress(true);
			        e9_32.motion(true, 90,(int) (scale*0.13 + brzinaRainDrops +0.5), (int) (scale*190 +0.5f),(int) (scale*180+0.5f),  true);
			        e9_32.alfa(true, 2400, 205, 1);
			        e9_32.scale(false, 5000, 1, 0);
			        e9_32.rotate(false, 2000, 0, false);			


					Elements e15_33 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e15));
			        e15_33.randomProgress(true);
			        e15_33.motion(false, 90,(int) (scale*0.13 + brzinaRainDrops +0.5), (int) (scale*190+0.5f),(int) (scale*310+0.5f),  false);
			        e15_33.alfa(true, 1000, 255, 1);
			        e15_33.scale(false, 5000, 0.9f, 0);
			        e15_33.rotate(false, 2000, 0, false);			

					Elements e5_34 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e5));
			        e5_34.randomProgress(true);
			        e5_34.motion(true, 90,(int) (scale*0.35 + brzinaRainDrops +0.5), (int) (scale*200 +0.5f),(int) (scale*320+0.5f),  true);
			        e5_34.alfa(true, 1500, 200, 1);
			        e5_34.scale(false, 5000, 1, 0);
			        e5_34.rotate(false, 2000, 0, false);			

					Elements e5_35 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e5));
			        e5_35.randomProgress(true);
			        e5_35.motion(true, 90,(int) (scale*0 + brzinaRainDrops +0.5f), (int) (scale*200 +0.5f),(int) (scale*120+0.5f),  true);
			        e5_35.alfa(true, 1500, 200, 1);
			        e5_35.scale(false, 5000, 1, 0);
			        e5_35.rotate(false, 2000, 0, false); 			


					Elements e8_36= new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e8));
			        e8_36.randomProgress(true);
			        e8_36.motion(false, 90,(int) (scale*0.16 + brzinaRainDrops +0.5), (int) (scale*210+0.5f),(int) (scale*334+0.5f),  false);
			        e8_36.alfa(true, 1300, 200, 1);
			        e8_36.scale(false, 5000, 0.9f, 0);
			        e8_36.rotate(false, 2000, 0, false);			

					Elements e9_37= new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e9));
			        e9_37.randomProgress(true); 
			        e9_37.motion(true, 90,(int) (scale*0.06 + brzinaRainDrops +0.5), (int) (scale*220 +0.5f),(int) (scale*80+0.5f),  true);
			        e9_37.alfa(true, 2400, 205, 1);
			        e9_37.scale(false, 5000, 1, 0);
			        e9_37.rotate(false, 2000, 0, false);			

					Elements e11_38= new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e11));
			        e11_38.randomProgress(true);
			        e11_38.motion(true, 90,(int) (scale*0.1 + brzinaRainDrops +0.5), (int) (scale*220 +0.5f),(int) (scale*240+0.5f),  true);
			        e11_38.alfa(true, 1800, 205, 1);
			        e11_38.scale(false, 5000, 1, 0);
			        e11_38.rotate(false, 2000, 0, false);			


					Elements e10_39 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e10));
			        e10_39.randomProgress(true);
			        e10_39.motion(false, 90,(int) (scale*0.11 + brzinaRainDrops +0.5), (int) (scale*240+0.5f),(int) (scale*170+0.5f),  false);
			        e10_39.alfa(true, 2100, 255, 1);
			        e10_39.scale(false, 5000, 0.9f, 0);
			        e10_39.rotate(false, 2000, 0, false);			

					Elements e11_40= new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e11));
			        e11_40.randomProgress(true); 
			        e11_40.motion(true, 90,(int) (scale*0.2 + brzinaRainDrops +0.5), (int) (scale*240 +0.5f),(int) (scale*40+0.5f),  true);
			        e11_40.alfa(true, 1800, 205, 1);
			        e11_40.scale(false, 5000, 1, 0);
			        e11_40.rotate(false, 2000, 0, false);			

					Elements e10_41 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e10));
			        e10_41.randomProgress(true);
			        e10_41.motion(false, 90,(int) (scale*0.13 + brzinaRainDrops +0.5), (int) (scale*240+0.5f),(int) (scale*320+0.5f),  false);
			        e10_41.alfa(true, 2100, 255, 1);
			        e10_41.scale(false, 5000, 0.9f, 0);
			        e10_41.rotate(false, 2000, 0, false);			

					Elements e3_42 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e3));
			        e3_42.randomProgress(true); 
			        e3_42.motion(true, 90,(int) (scale*0.17 + brzinaRainDrops +0.5), (int) (scale*250 +0.5f),(int) (scale*50+0.5f),  true);
			        e3_42.alfa(true, 1000, 255, 1);
			        e3_42.scale(false, 2000, 1, 0);
			        e3_42.rotate(false, 2000, 0, false);		    

				 Elements e3_43 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e3));
				 e3_43.randomProgress(true);
				 e3_43.motion(false, 90, (int) (scale*0.14 + brzinaRainDrops + 0.5), (int) (scale * 250 + 0.5f), (int) (scale * 180 + 0.5f), false);
				 e3_43.alfa(true, 2500, 200, 1);
				 e3_43.scale(false, 5000, 0.9f, 0);
				 e3_43.rotate(false, 2000, 0, false);

					Elements e14_44 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e14));
			        e14_44.randomProgress(true);
			        e14_44.motion(false, 90,(int) (scale*0.08 + brzinaRainDrops +0.5), (int) (scale*250+0.5f),(int) (scale*280+0.5f),  false);
			        e14_44.alfa(true, 900, 255, 1);
			        e14_44.scale(false, 5000, 0.9f, 0);
			        e14_44.rotate(false, 2000, 0, false);			

					
					Elements e14_45= new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e14));
			        e14_45.randomProgress(true);
			        e14_45.motion(false, 90,(int) (scale*0.12 + brzinaRainDrops +0.5), (int) (scale*50+0.5f),(int) (scale*280+0.5f),  false);
			        e14_45.alfa(true, 900, 255, 1);
			        e14_45.scale(false, 5000, 0.9f, 0);
			        e14_45.rotate(false, 2000, 0, false); 			

					Elements e13_46 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e13));
			        e13_46.randomProgress(true);
			        e13_46.motion(false, 90,(int) (scale*0.07 + brzinaRainDrops +0.5), (int) (scale*270+0.5f),(int) (scale*170+0.5f),  false);
			        e13_46.alfa(true, 800, 255, 1);
			        e13_46.scale(false, 5000, 0.9f, 0);
			        e13_46.rotate(false, 2000, 0, false);		

					Elements e19_47 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e19));
			        e19_47.randomProgress(true);
			        e19_47.motion(true, 90,(int) (scale*0.35 + brzinaRainDrops +0.5), (int) (scale*270+0.5f),(int) (scale*300+0.5f),  true);
			        e19_47.alfa(true, 3000, 200, 1);
			        e19_47.scale(false, 5000, 1, 0);
			        e19_47.rotate(false, 2000, 0, false);			

					
					Elements e13_48= new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e13));
			        e13_48.randomProgress(true);
			        e13_48.motion(false, 90,(int) (scale*0.29 + brzinaRainDrops +0.5), (int) (scale*170+0.5f),(int) (scale*170+0.5f),  false);
			        e13_48.alfa(true, 800, 255, 1);
			        e13_48.scale(false, 5000, 0.9f, 0);
			        e13_48.rotate(false, 2000, 0, false); 			


					Elements		e7_49 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e7));
			        e7_49.randomProgress(true);
			        e7_49.motion(true, 90,(int) (scale*0.2 + brzinaRainDrops +0.5), (int) (scale*290+0.5f),(int) (scale*30+0.5f),  true);
			        e7_49.alfa(true, 1700, 255, 1);
			        e7_49.scale(false, 5000, 1, 0);
			        e7_49.rotate(false, 2000, 0, false);			

					Elements e4_50 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e4));
			        e4_50.randomProgress(true);
			        e4_50.motion(true, 90,(int) (scale*0.45 + brzinaRainDrops +0.5), (int) (scale*300 +0.5f),(int) (scale*470+0.5f),  true);
			        e4_50.alfa(true, 3000, 200, 1);
			        e4_50.scale(false, 5000, 1, 0);
			        e4_50.rotate(false, 2000, 0, false);			

					Elements e8_51 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e8));
			        e8_51.randomProgress(true);
			        e8_51.motion(false, 90,(int) (scale*0.29 + brzinaRainDrops +0.5), (int) (scale*310+0.5f),(int) (scale*320+0.5f),  false);
			        e8_51.alfa(true, 1300, 200, 1);
			        e8_51.scale(false, 5000, 0.9f, 0);
			        e8_51.rotate(false, 2000, 0, false);			

					Elements e8_52 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e8));
			        e8_52.randomProgress(true);
			        // With a factor of 0.01 the density part nearly vanishes: scale 2.0 at normal
			        // speed gives 0.02 + 2 + 0.5 = 2.52, cast to 2.
			        e8_52.motion(false, 90,(int) (scale*0.01 + brzinaRainDrops +0.5), (int) (scale*110+0.5f),(int) (scale*320+0.5f),  false);
			        e8_52.alfa(true, 1300, 200, 1);
			        e8_52.scale(false, 5000, 0.9f, 0);
			        e8_52.rotate(false, 2000, 0, false);		

					Elements e21_53 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e21));
			        e21_53.randomProgress(true);
			        e21_53.motion(false, 90,(int) (scale*0.27 + brzinaRainDrops +0.5), (int) (scale*300+0.5f),(int) (scale*100+0.5f),  false);
			        e21_53.alfa(true, 1800, 200, 1);
			        e21_53.scale(false, 5000, 0.9f, 0);
			        e21_53.rotate(false, 2000, 0, false);		

					Elements e20_54 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e20));
			        e20_54.randomProgress(true);
			        e20_54.motion(true, 90,(int) (scale*0.2 + brzinaRainDrops +0.5), (int) (scale*320+0.5f),(int) (scale*40+0.5f),  true);
			        e20_54.alfa(true, 1500, 200, 1);
			        e20_54.scale(false, 5000, 1, 0);
			        e20_54.rotate(false, 2000, 0, false);			

					// drawing order of the drops
					elements.add(e14_1);
					elements.add(e3_8);
					elements.add(e3_14);
					elements.add(e4_26);
					elements.add(e3_15);
					elements.add(e5_34);
					elements.add(e5_17);
					elements.add(e6_29);
					elements.add(e6_4);
					elements.add(e7_31);
					elements.add(e8_52);
					elements.add(e9_37);
					elements.add(e21_5);
					elements.add(e10_41);
					elements.add(e11_23);
					elements.add(e12_3);
					elements.add(e13_46);
					elements.add(e14_44);
					elements.add(e15_33);
					elements.add(e16_18);
					elements.add(e17_7);
					elements.add(e17_6);
					elements.add(e19_47);
					elements.add(e19_30);
					elements.add(e20_54);
					elements.add(e20_27);
					elements.add(e21_25);
					elements.add(e14_12);
					elements.add(e3_42);
					elements.add(e3_43);
					elements.add(e4_50);
					elements.add(e4_13);
					elements.add(e5_35);
					elements.add(e5_19);
					elements.add(e6_28);
					elements.add(e6_20);
					elements.add(e7_49);
					elements.add(e8_51);
					elements.add(e9_21);
					elements.add(e21_53);
					elements.add(e10_39);
					elements.add(e11_40);
					elements.add(e12_2);
					elements.add(e13_48);
					elements.add(e14_45);
					elements.add(e7_11);
					elements.add(e8_36);
					elements.add(e9_32);
					elements.add(e21_9);
					elements.add(e10_24);
					elements.add(e11_38);
					elements.add(e12_16);
					elements.add(e13_10);
					elements.add(e14_22);
				}
			}
		}
		
		/**
		 * Returns true only when the system reports an active network that is connected. With no
		 * active network, getActiveNetworkInfo returns null and the result is false.
		 */
		private boolean isNetworkAvailable() {
		    ConnectivityManager connectivityManager 
		          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
		}
		/**
		 * Executed when touched
		 */
		@Override
		public void onTouchEvent(MotionEvent event) {
			
			// Only the lifting of a finger counts. A drag that ends in the corner still opens
			// settings, and down and move events are ignored.
			if (event.getAction() == MotionEvent.ACTION_UP) { 
				// Reads the current value straight from the file at each release.
				SettShort = mPrefs.getBoolean("optionSettings", Boolean.parseBoolean(getString(R.string.firstSettingsShortcut)));
				// Raw coordinates in surface pixels, kept on the engine as the last release point.
				eventX = event.getX();
				eventY = event.getY();
				
				// The release must fall in the top-left square, up to 155 raw pixels on each axis;
				// the bound is not multiplied by density. A release at (100, 200) is ignored,
				// while one at (150, 40) opens settings when SettShort is true.
				if ((eventX > 155)||(eventY > 155)){
					
				} else {
				if (SettShort){
                    klik = true;
					Intent intent = new Intent(GifDropsWallpaperActivity.this, SettingsActivity.class);
					// Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK,
					// since there is no current task to join.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} 
				}

			} 
		}		
		
	
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) { 
			super.onCreate(surfaceHolder);
			// Without this the engine receives no touch events, so onTouchEvent and the settings
			// shortcut would never fire.
			setTouchEventsEnabled(true);
		}
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			// Unregistering stops later preference changes from rebuilding elements during
			// teardown. Removing mDraw stops a pending frame from drawing bitmaps after they are
			// recycled below.
			mPrefs.unregisterOnSharedPreferenceChangeListener(this);
	        GifDropsWallpaperActivity.this.mHandler.removeCallbacks(mDraw);
	        // Recycling frees each element's bitmap memory at once, and setting b to null drops
	        // the reference to the recycled bitmap.
	        for (int i = 0; i < elements.size(); i++) {
	        	if (elements.get(i).b != null){
		        	elements.get(i).b.recycle();
		        	elements.get(i).b = null;
	        	}
	        }
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			// Stored on the service so onOffsetsChanged can tell whether the loop was stopped.
			mVisible = visible;
			if (visible) {
				// drawFrame both draws now and queues the next frame, which restarts the loop.
				drawFrame();
			} else {
				// drawFrame is the only place that posts mDraw, so removing the pending one stops
				// the loop until the next visibility change or scroll.
				GifDropsWallpaperActivity.this.mHandler.removeCallbacks(mDraw);
			}
		}
		
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			// Every surface change re-reads all preference values and the speed offset. The
			// element list itself is rebuilt only by onSharedPreferenceChanged, not here.
			shape = mPrefs.getString("optionBackground", getString(R.string.firstPicture));
			RainDropDensity = mPrefs.getString("optionRainDropsDensity", getString(R.string.firstRainDropsDensity));
			RainDropSpeed = mPrefs.getString("optionRainDropsSpeed",getString(R.string.firstRainDropsSpeed));
			SettShort = mPrefs.getBoolean("optionSettings", Boolean.parseBoolean(getString(R.string.firstSettingsShortcut)));
			Rain = mPrefs.getBoolean("Rain", true);
			Raindrops = mPrefs.getBoolean("Raindrops", Boolean.parseBoolean(getString(R.string.firstRainDropsEnabled)));
			visina = getResources().getDisplayMetrics().heightPixels; 
			sirina = getResources().getDisplayMetrics().widthPixels; 
			if (RainDropSpeed.equals("normal")){brzinaRainDrops= 2f; } else if (RainDropSpeed.equals("slow")){brzinaRainDrops= 0f; }else if (RainDropSpeed.equals("fast")){brzinaRainDrops= 4f; }
			// A wider-than-tall surface doubles each startX of the portrait layout and a later taller
			// one halves it back. A call in the orientation already laid out changes nothing, so
			// startX 100 becomes 200 after one landscape call and stays 200 after a second. On a
			// change, every element's x also jumps back to its start column.
			if (width > height && !landscape) {
				RainDropDensity = mPrefs.getString("optionRainDropsDensity", getString(R.string.firstRainDropsDensity));
				RainDropSpeed = mPrefs.getString("optionRainDropsSpeed",getString(R.string.firstRainDropsSpeed));
				SettShort = mPrefs.getBoolean("optionSettings", Boolean.parseBoolean(getString(R.string.firstSettingsShortcut)));
				Rain = mPrefs.getBoolean("Rain", true);
				Raindrops = mPrefs.getBoolean("Raindrops", Boolean.parseBoolean(getString(R.string.firstRainDropsEnabled)));
				if (firstTime) {
		            for (int i = 0; i < elements.size(); i++) {
		            	elements.get(i).startX = elements.get(i).startX * 2;
		            	elements.get(i).x = elements.get(i).startX;
		            }
		        } else {
		            for (int i = 0; i < elements.size(); i++) {
		            	elements.get(i).startX = elements.get(i).startX * 2;
		            	elements.get(i).x = elements.get(i).startX;
		            }
		        	firstTime = true;
		        }
				landscape = true;
			}
			else if (width <= height && landscape) {
				RainDropDensity = mPrefs.getString("optionRainDropsDensity", getString(R.string.firstRainDropsDensity));
				RainDropSpeed = mPrefs.getString("optionRainDropsSpeed",getString(R.string.firstRainDropsSpeed));
				SettShort = mPrefs.getBoolean("optionSettings", Boolean.parseBoolean(getString(R.string.firstSettingsShortcut)));
				Rain = mPrefs.getBoolean("Rain", true);
				Raindrops = mPrefs.getBoolean("Raindrops", Boolean.parseBoolean(getString(R.string.firstRainDropsEnabled)));
				 if (firstTime) {
			            for (int i = 0; i < elements.size(); i++) {
			            	elements.get(i).startX = elements.get(i).startX / 2;
			            	elements.get(i).x = elements.get(i).startX;
			            }
			        } else {
			            for (int i = 0; i < elements.size(); i++) {
			            	elements.get(i).startX = elements.get(i).startX / 2;
			            	elements.get(i).x = elements.get(i).startX;
			            }
			        	firstTime = true;
			        }
				landscape = false;
			}
				
			// The stored width and height always follow the latest surface.
			if (height != GifDropsWallpaperActivity.this.height) {
				GifDropsWallpaperActivity.this.height = height;
			}
			GifDropsWallpaperActivity.this.width = width;
			holder = getSurfaceHolder();
			c = null;
			// Stretches the movie to the surface. A 1080 by 1920 surface over a 360 by 640 movie
			// gives 3.0 on both axes, while a 1920 by 1080 surface gives about 5.33 across and
			// 1.69 down.
			mScaleX = (float) GifDropsWallpaperActivity.this.width / mNyan.width();
			mScaleY = (float) GifDropsWallpaperActivity.this.height/ mNyan.height();
		}
		
		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}
		
		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Clearing the flag lets the next onOffsetsChanged restart the loop once the engine is
			// visible again.
			mVisible = false;
			GifDropsWallpaperActivity.this.mHandler.removeCallbacks(mDraw);
		}
		
		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
									 float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
			// A scroll of the home screen restarts the loop if it was stopped while the wallpaper is
			// shown.
			if (!mVisible && isVisible()) {
				// The flag is set before drawFrame so later scroll events skip this branch while
				// the loop runs.
				mVisible = true;
				drawFrame();
			}
		}
		/**
		 * Current position in the movie in ms, or -1 to ask tick for a new start time.
		 */
		int mWhen;
		 /**
		  * Turns uptime into a movie time. The first call after a reset records mStart and yields
		  * 0; later calls take the elapsed ms modulo the loop length, so with a 1500 ms movie and
		  * 3200 ms elapsed, mWhen is 200. uptimeMillis does not advance in deep sleep, so the
		  * movie resumes close to where it stopped.
		  */
		 void tick() {
		        if (mWhen == -1)
		            {mWhen = 0;
		            mStart = SystemClock.uptimeMillis();
		            }
		        else
		        {mWhen = (int)((SystemClock.uptimeMillis() - mStart) % mNyanDuration);}
		    }
		/**
		 * Draws one frame, advances the elements and schedules the next frame
		 */
		void drawFrame() { 
			
		    // Advanced before drawing so the movie frame painted below matches this frame's time.
		    tick();
			 
			holder = getSurfaceHolder();
			c = null;
			try {
				// lockCanvas returns null when the surface is not ready. Then nothing is drawn,
				// but the elements still advance and the next frame is still queued.
				c = holder.lockCanvas();
				if (c != null) {
				drawAll(c);
				drawTouchPoint(c); 
				}
			} catch (Exception e) {
				// Any failure while drawing is printed and dropped. The repost below lies outside
				// the try block, so one failed frame does not end the loop.
				e.printStackTrace();
			} finally {
				try {
				// Posting the canvas can throw IllegalArgumentException when the surface went away
				// while it was locked; that is ignored too.
				if (c != null)
					holder.unlockCanvasAndPost(c);
				 } catch (IllegalArgumentException e) {}
			}	
			// Removing any pending mDraw before posting keeps a single queued frame, even when
			// visibility or scroll callbacks call drawFrame between scheduled frames.
			GifDropsWallpaperActivity.this.mHandler.removeCallbacks(mDraw);
			 // Elements advance after the canvas is posted, so each frame shows the state from the
			 // previous update and the first frame shows the start values.
			 update(c);
			// A 20 ms delay caps the loop near 50 frames a second. update's timer also subtracts
			// 20 per frame, so its count assumes this delay.
			GifDropsWallpaperActivity.this.mHandler.postDelayed(mDraw, 20);
		}
		
		/**
		 * Paints in two layers: first the movie, filling the surface through the canvas scale,
		 * then every element through its own matrix.
		 */
		void drawAll(Canvas canvas) {
			// save and restore keep the movie's stretch factors away from the element drawing that
			// follows.
			canvas.save(); 
			// The solid fill covers the whole previous frame before the movie is drawn, so any
			// area the movie leaves transparent shows this colour.
			canvas.drawColor(Color.parseColor("#F772A7")); 
			canvas.scale(mScaleX, mScaleY); 		            
			// Selects the movie frame at mWhen ms, then draws it at the origin, where the canvas
			// scale stretches it over the surface.
			mNyan.setTime(mWhen);
			mNyan.draw(canvas, 0, 0);
			canvas.restore(); 
			if (elements != null) {
			for (int i = 0; i < elements.size(); i++) {
				// Transform order matters: scale and rotation both pivot on the bitmap's centre,
				// then the result is moved so that the unscaled top-left corner lands on x, y. A
				// 40 by 60 bitmap at scale 0.5 shrinks toward (20, 30), covering 10 to 30 across
				// and 15 to 45 down before the shift.
				Matrix m = new Matrix();
				m.postScale(elements.get(i).scale, elements.get(i).scale, elements.get(i).b.getWidth() / 2, elements.get(i).b.getHeight() / 2);
				m.postRotate(elements.get(i).rotate, elements.get(i).b.getWidth() / 2, elements.get(i).b.getHeight() / 2);
				m.postTranslate(elements.get(i).x, elements.get(i).y);
				// Each element's alfa goes onto the shared paint just before its draw;
				// Paint.setAlpha takes values from 0 to 255.
				mPaint.setAlpha(elements.get(i).alfa);
				canvas.drawBitmap(elements.get(i).b, m, mPaint);
			} } else {
				Toast.makeText(GifDropsWallpaperActivity.this, "error: no elements", Toast.LENGTH_SHORT).show();
			}
		}
		
		/**
		 * Advances every element by one frame in place. Elements with timeChange false move along
		 * their angle, are placed again when they leave the area, then rotate, scale and fade as
		 * their flags allow. Elements with timeChange true only jump to a random spot each time
		 * their timer runs out.
		 */
		public void update(Canvas canvas) {
			// Falls back to the display size until onSurfaceChanged has stored the real surface
			// size, so the bounds checks below never compare against zero.
			if (width==0){width = getResources().getDisplayMetrics().widthPixels;}
			if (height==0){height = getResources().getDisplayMetrics().heightPixels;}
			 
			for (int i = 0; i < elements.size(); i++) {
				if (elements.get(i).timeChange == false) 
				{if (elements.get(i).progress == true) 
				{ 
					// The angle is in degrees, and Math.PI / 180 turns it into radians. Example: angle 90 with
					// velocity 3 gives about 0 px across and 3 px down per frame.
					float pixelsX =  (float) Math.cos(elements.get(i).angle * (Math.PI / 180)) * elements.get(i).velocity;
					float pixelsY =  (float) Math.sin(elements.get(i).angle * (Math.PI / 180)) * elements.get(i).velocity;
					elements.get(i).x = elements.get(i).x + pixelsX; //one iteration
					elements.get(i).y = elements.get(i).y + pixelsY;
					
					// An element counts as gone once it is a full unscaled bitmap size past any
					// edge. With a 1080 px wide area and a 40 px wide bitmap, x at 1120 or more,
					// or below -40, triggers the reset.
					if ((elements.get(i).x >= width + elements.get(i).b.getWidth())
							|| (elements.get(i).y >= height
									+ elements.get(i).b.getHeight())
							||(elements.get(i).x < 0 - elements.get(i).b.getWidth())
							|| (elements.get(i).y < 0
							- elements.get(i).b.getHeight())) {
						// Only an element marked onScreen gets a new position. One that is outside
						// and unmarked, for example one starting above the top edge, keeps moving
						// until it enters the area, where the else branch marks it; its next exit
						// then moves it.
						if (elements.get(i).onScreen){if(elements.get(i).random){
							// Random placement keeps the scaled bitmap inside the area, with x
							// from 0 up to the width minus the scaled bitmap width. nextInt needs
							// a positive bound, so it throws when the scaled bitmap is at least as
							// wide or as tall as the area.
							elements.get(i).x = randomGenerator.nextInt((int) (width - (elements.get(i).b.getWidth()* elements.get(i).scale))); elements.get(i).y = randomGenerator.nextInt((int) (height - (elements.get(i).b.getHeight()* elements.get(i).scale)));  
							elements.get(i).onScreen = true;
							} else {
							 // Non-random elements go back to their start point, and onScreen then
							 // records whether that start point itself lies outside the area.
							 elements.get(i).x = elements.get(i).startX;  
							 elements.get(i).y = elements.get(i).startY;
							 
							
							// Same bounds test as above, applied to the start point just restored.
							if ((elements.get(i).x >= width + elements.get(i).b.getWidth())
									|| (elements.get(i).y >= height
											+ elements.get(i).b.getHeight())
									|| (elements.get(i).x < 0 - elements.get(i).b.getWidth())
									|| (elements.get(i).y < 0
									- elements.get(i).b.getHeight())) {
								elements.get(i).onScreen  = false;
							} else {
								 elements.get(i).onScreen  = true;}
							} 
						}
						// On each exit, the rotation, scale and alpha return to their start
						// values, so every pass begins the same way.
						elements.get(i).rotate = elements.get(i).startRotate;
						elements.get(i).scale = elements.get(i).startScale;
						elements.get(i).alfa = elements.get(i).startAlfa;
						elements.get(i).onScreen = elements.get(i).startOnScreen;
					}
					else
					{
						// Any frame spent inside the area marks the element, so its next exit
						// places it again.
						elements.get(i).onScreen = true;
					}
				}
				
				// Rotation moves by velocitySpeed degrees each frame, up or down as
				// directionOfRotationPositive says. The angle is never wrapped, so it keeps
				// growing or shrinking.
				if (elements.get(i).rotateF == true) 
				{ 
					if (elements.get(i).directionOfRotationPositive == true) 
					{
						elements.get(i).rotate = elements.get(i).rotate + elements.get(i).velocitySpeed;
					} else {
						elements.get(i).rotate = elements.get(i).rotate - elements.get(i).velocitySpeed;
					}
				}
			
				// Scale swings between 0 and 1, turning upward at or below 0 and downward at or
				// above 1. scaleType 1 instead snaps to 1 at the bottom and keeps shrinking; type
				// 2 snaps to 0 at the top and keeps growing. With velocityScale 0.1, a plain swing
				// runs 1, 0.9 and so on down to about 0, then back up. A random element also jumps
				// to a new spot each time it reaches 0.
				if (elements.get(i).scaleF == true) 
				{ 
					if (elements.get(i).scale <= 0) 
					{if(elements.get(i).random){
						elements.get(i).x = randomGenerator.nextInt((int) (width - (elements.get(i).b.getWidth()* elements.get(i).scale))); elements.get(i).y = randomGenerator.nextInt((int) (height - (elements.get(i).b.getHeight()* elements.get(i).scale)));  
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
						elements.get(i).scale += elements.get(i).velocityScale;
					} else {
						elements.get(i).scale -= elements.get(i).velocityScale;
					}
				}
				
				// Alpha works the same way. It turns upward at or below one step and downward at
				// or above one step under startAlfa. With startAlfa 200 and velocityAlfa 10, a
				// value of 190 or more starts a fade down, and one of 10 or less starts a fade up.
				// alfaType 1 jumps back to startAlfa at the bottom, so it only fades out; type 2
				// jumps to 0 at the top, so it only fades in.
				if (elements.get(i).alfaF == true) 
				{ 
					if (elements.get(i).alfa <= elements.get(i).velocityAlfa) 
					{if(elements.get(i).random){
						elements.get(i).x = randomGenerator.nextInt((int) (width - (elements.get(i).b.getWidth()* elements.get(i).scale))); elements.get(i).y = randomGenerator.nextInt((int) (height - (elements.get(i).b.getHeight()* elements.get(i).scale)));  
					 } 
						elements.get(i).alfaTag = true;
						if (elements.get(i).alfaType == 1) {
							elements.get(i).alfaTag = false;
							elements.get(i).alfa = elements.get(i).startAlfa;
						}
					} else if (elements.get(i).alfa >= elements.get(i).startAlfa
							- elements.get(i).velocityAlfa) {
						elements.get(i).alfaTag = false;
						if (elements.get(i).alfaType == 2) {
							elements.get(i).alfaTag = true;
							elements.get(i).alfa = 0;
						}
					}
					if (elements.get(i).alfaTag) {
						elements.get(i).alfa += elements.get(i).velocityAlfa;
					} else {
						elements.get(i).alfa -= elements.get(i).velocityAlfa;
					}
				}
			} 
			else
			{ 
				// Timed elements stay in place and jump to a random spot each time timePeriod runs
				// out, then reload it from velicityOfTimeChange. A value of 1000 means a jump
				// every 50 frames, about one second at the 20 ms delay.
				if (elements.get(i).timePeriod <= 0)
				{
					elements.get(i).x = randomGenerator.nextInt((int) (width - (elements.get(i).b.getWidth() * elements.get(i).scale)));
					elements.get(i).y = randomGenerator.nextInt((int) (height - (elements.get(i).b.getHeight() * elements.get(i).scale)));  
					elements.get(i).timePeriod = elements.get(i).velicityOfTimeChange;
				}
				// 20 matches the frame delay in drawFrame, so timePeriod counts roughly in ms; a
				// late frame still counts as 20.
				elements.get(i).timePeriod = elements.get(i).timePeriod - 20;
			}
			}
		}

		void drawTouchPoint(Canvas c) { }
	
	
		/**
		 * Runs for every change in the shared file and ignores which key changed. It reloads all
		 * values, decodes the movie again, restarts it at time 0 and rebuilds the element list
		 * from scratch. The constructor also calls it directly with a null key.
		 */
		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {		
			shape = prefs.getString("optionBackground", getString(R.string.firstPicture));
			RainDropDensity = prefs.getString("optionRainDropsDensity", getString(R.string.firstRainDropsDensity));
			RainDropSpeed = prefs.getString("optionRainDropsSpeed",getString(R.string.firstRainDropsSpeed));
			SettShort = prefs.getBoolean("optionSettings", Boolean.parseBoolean(getString(R.string.firstSettingsShortcut)));
			Rain = mPrefs.getBoolean("Rain", true);
			Raindrops = mPrefs.getBoolean("Raindrops", Boolean.parseBoolean(getString(R.string.firstRainDropsEnabled)));
			visina = getResources().getDisplayMetrics().heightPixels; 
			sirina = getResources().getDisplayMetrics().widthPixels; 
			// Same lookup as in the constructor: the digits after the first two characters of
			// shape pick the raw resource.
			int resID = getResources().getIdentifier("raw/s" + Integer.parseInt(shape.substring(2)), "raw",getPackageName()); 
			is = getResources().openRawResource(resID);
			  if (is != null) { 
				  mNyan = Movie.decodeStream(is);
	                    
	            if (mNyan.duration() <= 0) {
	                mNyanDuration = 1;
	            } else {
	                mNyanDuration = mNyan.duration();
	            }
	            try { is.close(); } catch (IOException e) {}
	            is = null; 
			  }
				// Uses the size stored on the service, which is zero before the first
				// onSurfaceChanged; that call then sets both factors from the real surface.
				mScaleX = (float) GifDropsWallpaperActivity.this.width / mNyan.width();
				mScaleY = (float) GifDropsWallpaperActivity.this.height / mNyan.height();
				// Resetting to -1 makes the next tick start the new movie from its first frame.
				mWhen = -1;
			if (RainDropSpeed.equals("normal")){brzinaRainDrops= 2f; } else if (RainDropSpeed.equals("slow")){brzinaRainDrops = 0f; }else if (RainDropSpeed.equals("fast")){brzinaRainDrops = 4f; }
			// The rebuilt elements start from their coded portrait positions. A landscape doubling
			// of startX from an earlier onSurfaceChanged is not carried over until the next
			// landscape surface change.
			if (elements != null){elements = null;}
			elements = new ArrayList<Elements>();
			landscape = false;
			// AddElements reads scale, brzinaRainDrops and the flags loaded above, so they must be
			// set before it runs.
			AddElements();
		}
	}
}
