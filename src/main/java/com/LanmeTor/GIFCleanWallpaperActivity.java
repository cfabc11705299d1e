/*
 * Runs an Android live wallpaper that draws a looping GIF background stretched to the surface,
 * with a list of bitmap elements layered on top that move, spin, pulse in size and fade. The
 * service measures the display once in onCreate, and each engine it creates reads its settings
 * from shared preferences, decodes the chosen GIF and rebuilds the element list whenever a
 * preference changes. A redraw loop runs on the shared handler: drawFrame advances the GIF clock,
 * paints the GIF and the elements, steps every element with update, then reposts itself every 20
 * ms while visible. Surface changes store the surface size in service fields, rescale element
 * start columns between portrait and landscape, and recompute the GIF scale.
 */
package com.LanmeTor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public class GIFCleanWallpaperActivity extends WallpaperService {
	
	public float scaleBrzina;
	public float scaleRotacija;
	public float scale;
	BitmapFactory.Options options;
	/**
	 * Surface size in pixels, written by onSurfaceChanged and read by update as movement bounds
	 * and by onSharedPreferenceChanged for the GIF scale; both stay 0 until the first surface
	 * change.
	 */
	int width;
	int height;
	int sirina;
	int visina;	
	Random randomGenerator;
	/**
	 * Static flag set to true when a corner tap opens the settings screen.
	 */
	public static boolean klik = false;
	double inches = 0.0;
	boolean firstTime = false;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Density is the dp-to-pixel factor, for example 2.0 on a 320 dpi screen; scale,
		// scaleBrzina and scaleRotacija all start from it and may be adjusted below.
		scaleBrzina = getResources().getDisplayMetrics().density;
		scaleRotacija = getResources().getDisplayMetrics().density;
		randomGenerator = new Random();
		options = new BitmapFactory.Options();
		// ARGB_4444 stores 2 bytes per pixel instead of 4, halving the memory of bitmaps decoded
		// with these options.
		options.inPreferredConfig = Bitmap.Config.ARGB_4444;
		options.inPurgeable = true;
		options.inInputShareable=true;
		scale = getResources().getDisplayMetrics().density;
		visina = getResources().getDisplayMetrics().heightPixels;
		sirina = getResources().getDisplayMetrics().widthPixels;
		
		DisplayMetrics dm = getBaseContext().getResources().getDisplayMetrics();
		// Worked example: 1600x2560 at 160 dpi gives sqrt(2,560,000 + 6,553,600) ≈ 3019 px, or
		// about 18.9 inches, which passes the test; 1080x1920 at 480 dpi gives about 4.6 inches
		// and leaves the factors unchanged.
		double x = dm.widthPixels*dm.widthPixels;
		double y = dm.heightPixels*dm.heightPixels;
		// screen diagonal in inches; large screens get bigger scaling
		if (Math.sqrt(x+y) / dm.densityDpi > 9.0) {
			// At density 1.0 on such a screen this gives scale 2, scaleBrzina 2 and scaleRotacija
			// 0.6.
			scale *= 2;
			scaleBrzina *= 2;
			scaleRotacija = (float) (scaleRotacija * 0.6);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public Engine onCreateEngine() {
		// Each call returns a new engine, but all engines write and read the same service fields,
		// such as width, height, mPrefs and mHandler.
		return new CubeEngine();
	}
	
	class CubeEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
		public ArrayList<Elements> elements = new ArrayList<Elements>();
		
		private final Paint mPaint = new Paint();
		private final Paint mPaintBG = new Paint();
		/**
		 * Posted to mHandler by drawFrame; each run draws one frame and schedules the next.
		 */
		private final Runnable mDraw = new Runnable() {
			public void run() {
				drawFrame();
			}
		};
		private Runnable mNyanNyan;
		
		/**
		 * Decoded GIF; mNyanDuration is its loop length in milliseconds and becomes 0 for a GIF
		 * with no timing, a case tick handles.
		 */
		private Movie mNyan;
		private int mNyanDuration;
		float mScaleX;
		float mScaleY;
		/**
		 * Current position in the GIF in milliseconds; -1 tells tick to restart timing from the
		 * current uptime.
		 */
		int mWhen;
		long mStart;
		public InputStream is;
		private boolean mVisible;
		// True while startX holds the doubled landscape columns; the coded layout is portrait.
		boolean landscape;
		
		CubeEngine() {
			mPaint.setTextSize(72);
			mPaint.setAntiAlias(true);
			mPaint.setFilterBitmap(true);
			mPaint.setDither(false);            // disable dithering during animation
			mPaintBG.setAntiAlias(true);
			mPaintBG.setFilterBitmap(true);
			mPaintBG.setDither(true);
			
			// Registering before the explicit call below means later preference edits also reach
			// this engine through onSharedPreferenceChanged.
			mPrefs = GIFCleanWallpaperActivity.this.getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
			mPrefs.registerOnSharedPreferenceChangeListener(this);
			// Called with a null key because the handler never reads the key; it loads the
			// settings, decodes the GIF and builds the elements once. Its GIF scale comes out as 0
			// here when no surface has reported a size yet, and onSurfaceChanged sets the real
			// value.
			onSharedPreferenceChanged(mPrefs, null);
			
			shape = mPrefs.getString("optionBackground", getString(R.string.firstPicture));
			RainDropDensity=mPrefs.getString("optionFour", getString(R.string.firstRainDropsDensity));
			RainDropSpeed =mPrefs.getString("optionFive", getString(R.string.firstRainDropsSpeed));
			SettShort = mPrefs.getBoolean("optionEight", false); 
			Rain = mPrefs.getBoolean("Rain", true); 
			Raindrops = mPrefs.getBoolean("Raindrops", true); 
			
			visina = getResources().getDisplayMetrics().heightPixels;	
			sirina = getResources().getDisplayMetrics().widthPixels;
				
			if (shape.equalsIgnoreCase("bg1")) {
				is = getResources().openRawResource(R.raw.s1); 
			} else if (shape.equalsIgnoreCase("bg2")) {
				is = getResources().openRawResource(R.raw.s2);
				
			} else if (shape.equalsIgnoreCase("bg3")) {
				is = getResources().openRawResource(R.raw.s3);
					
			} else if (shape.equalsIgnoreCase("bg4")) {
				is = getResources().openRawResource(R.raw.s4);
					
			} else if (shape.equalsIgnoreCase("bg5")) {
				is = getResources().openRawResource(R.raw.s5);
				
			} else if (shape.equalsIgnoreCase("bg6")) {
				is = getResources().openRawResource(R.raw.s6);
					
			} else if (shape.equalsIgnoreCase("bg7")) {
				is = getResources().openRawResource(R.raw.s7);
					
			} else if (shape.equalsIgnoreCase("bg8")) {
				is = getResources().openRawResource(R.raw.s8);
				
			} else if (shape.equalsIgnoreCase("bg9")) {
				is = getResources().openRawResource(R.raw.s9); 
					
			} else if (shape.equalsIgnoreCase("bg10")) {
				is = getResources().openRawResource(R.raw.s10);
							
			} 
			
			// is stays null when shape matches none of bg1..bg10. Closing and clearing it after
			// decoding means a later change decodes only a stream it opened itself; otherwise the
			// current movie is kept.
			if (is != null) {
				mNyan = Movie.decodeStream(is);
				mNyanDuration = mNyan.duration();
				try { is.close(); } catch (IOException e) { }
				is = null;
			}
		
			// Restarts the GIF from its first frame on the next tick.
			mWhen = -1;
		
			// Maps the speed setting to 2, 0 or 4; any other string leaves brzinaRainDrops
			// unchanged, and its first value is the float default 0.
			if(RainDropSpeed.equals("normal")){
				
				brzinaRainDrops = 2.0f;
			}
			
			else if(RainDropSpeed.equals("slow")){
				
				brzinaRainDrops = 0;
			}
			
			else if(RainDropSpeed.equals("fast")){
				
				brzinaRainDrops = 4.0f;
			}
			
			if(elements!=null) {
				elements=null;
			}
			elements = new ArrayList<Elements>();
			AddElements();
			// With no surface yet, lockCanvas returns null so nothing is painted, and because
			// mVisible is still false no next frame is scheduled.
			drawFrame();
			
		}
		
		void AddElements(){
		}
	
	
		public Bitmap slikaElement22;
		public Bitmap slikaElement23;
		public Bitmap slikaElement24;
		
		public int ugaoKise;
		public String RainbowType;
		
		
		/**
		 * True only when an active network exists and reports itself connected; a null active
		 * network gives false.
		 */
		private boolean isNetworkAvailable() {
		    ConnectivityManager connectivityManager 
		          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
		}
		
		@Override
		public void onTouchEvent(MotionEvent event) {
            
			 // Only the finger-lift action is handled; every other action falls through and does
			 // nothing.
			 switch(event.getAction()){
			    	
		    	case MotionEvent.ACTION_UP:
		    		SettShort = mPrefs.getBoolean("optionEight", false);
		    		eventX = event.getX();
		    		eventY = event.getY();
		    		
		    		// The 155 px corner box is in raw pixels, not dp, so at density 3.0 it covers
		    		// about 52 dp. The preference is re-read just above so the shortcut follows
		    		// the latest setting without waiting for a change callback.
		    		if(eventX <= (155) && eventY <= (155) && SettShort) {
		    			klik=true;
		    			Intent myIntent = new Intent(GIFCleanWallpaperActivity.this, com.valdario.activity.SettingsActivity.class);
		    		// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
		    		// service context rather than from an activity.
		    		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    		   GIFCleanWallpaperActivity.this.startActivity(myIntent);
		    			
		    		}
		    		
		    		break;
			    } 
		}
		
		@Override
		public void onCreate (SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			// Without this call the engine receives no touch events and onTouchEvent is never
			// invoked.
			setTouchEventsEnabled(true);
		
		}
		
		public void onDestroy(){
			super.onDestroy();
			// Unregistering keeps preference edits from reaching this engine after it is
			// destroyed, and removing mDraw stops the redraw loop.
			mPrefs.unregisterOnSharedPreferenceChangeListener(this);
			mHandler.removeCallbacks(mDraw);
			for(int i = 0; i < elements.size(); i++){
	   		  if(elements.get(i).b!=null){
	   			// Recycling frees each element's pixel memory at once; b is then set to null so
	   			// the same bitmap is not recycled twice.
	   			elements.get(i).b.recycle();
	   			elements.get(i).b=null;
	   		  }
   		
	   	   } 
			
	   }
		
		public void onVisibilityChanged(boolean visible) {
			mVisible = visible;
			if (visible) {
				drawFrame();
			} else {
				// Drops the pending frame; since mVisible is now false, a drawFrame already
				// running will not repost itself either.
				mHandler.removeCallbacks(mDraw);
			}
		}
		
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			// Re-reads the settings and the speed mapping on every surface change, then rescales
			// columns only when the orientation differs from the layout held now.
			super.onSurfaceChanged(holder, format, width, height);
		
			shape = mPrefs.getString("optionBackground", getString(R.string.firstPicture));
			RainDropDensity=mPrefs.getString("optionFour", getString(R.string.firstRainDropsDensity));
					RainDropSpeed =mPrefs.getString("optionFive", getString(R.string.firstRainDropsSpeed));
					SettShort = mPrefs.getBoolean("optionEight", false); 
					Rain = mPrefs.getBoolean("Rain", true); 
					Raindrops = mPrefs.getBoolean("Raindrops", true); 
					visina = getResources().getDisplayMetrics().heightPixels;	
					sirina = getResources().getDisplayMetrics().widthPixels;
				
					if(RainDropSpeed.equals("normal")){
					
					brzinaRainDrops = 2.0f;
				}
				
				else if(RainDropSpeed.equals("slow")){
					
					brzinaRainDrops = 0;
				}
				
				else if(RainDropSpeed.equals("fast")){
					
					brzinaRainDrops = 4.0f;
				}		
					
			// A landscape surface doubles every startX of the portrait layout and a later portrait
			// one halves it back, and x is reset to the new startX. A surface change in the
			// orientation already laid out leaves positions as they are.
			if(width > height && !landscape){
				
				RainDropDensity=mPrefs.getString("optionFour", getString(R.string.firstRainDropsDensity));
				RainDropSpeed =mPrefs.getString("optionFive", getString(R.string.firstRainDropsSpeed));
				SettShort = mPrefs.getBoolean("optionEight", false); 
				Rain = mPrefs.getBoolean("Rain", true); 
				Raindrops = mPrefs.getBoolean("Raindrops", true); 		
								
				if(firstTime) {
					for (int i = 0; i < elements.size(); i++) {
				   		  // For example a startX of 300 becomes 600 in landscape, and the element
				   		  // restarts from that column rather than staying where it was.
				   		  elements.get(i).startX = elements.get(i).startX*2;
					      elements.get(i).x = elements.get(i).startX;
				   		  
				   	   }
				}
				
				else {
					for (int i = 0; i < elements.size(); i++) {
						elements.get(i).startX = elements.get(i).startX*2;
						elements.get(i).x = elements.get(i).startX;
				   		  
				   	   } 
					firstTime = true;
				}
				landscape = true;
			}
			else if(width <= height && landscape){
				RainDropDensity=mPrefs.getString("optionFour", getString(R.string.firstRainDropsDensity));
				RainDropSpeed =mPrefs.getString("optionFive", getString(R.string.firstRainDropsSpeed));
				SettShort = mPrefs.getBoolean("optionEight", false); 
				Rain = mPrefs.getBoolean("Rain", true); 
				Raindrops = mPrefs.getBoolean("Raindrops", true); 				
				
				if(firstTime) {
					for (int i = 0; i < elements.size(); i++) {
				   		  elements.get(i).startX = elements.get(i).startX/2;
						  elements.get(i).x = elements.get(i).startX;
				   		  
				   	   }
				}
				else {
					for (int i = 0; i < elements.size(); i++) {
					      elements.get(i).startX = elements.get(i).startX/2;	
					      elements.get(i).x = elements.get(i).startX;
				   	   
				   	   } 
					firstTime =true;
				}
				landscape = false;
			}
			
			// Stored on the service rather than the engine, so update and
			// onSharedPreferenceChanged read these values as bounds and for scaling.
			GIFCleanWallpaperActivity.this.height = height;
			GIFCleanWallpaperActivity.this.width = width;
			getSurfaceHolder();
			c = null;
			// Stretches the GIF to fill the surface on each axis separately; for a 540x960 GIF, a
			// 1080x1920 surface gives 2.0 and 2.0, while 1920x1080 gives about 3.56 and 1.125, so
			// the picture is distorted in landscape.
			mScaleX = GIFCleanWallpaperActivity.this.width / (1.f * mNyan.width());
			mScaleY = GIFCleanWallpaperActivity.this.height / (1.f * mNyan.height());
	
			
		}
		
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		
		}
		
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Clearing mVisible and the pending frame keeps drawFrame from locking a surface that
			// no longer exists.
			mVisible = false;
			mHandler.removeCallbacks(mDraw);
		}
		
		public void onOffsetsChanged(float xOffset, float yOffset, float xStep,
				float yStep, int xPixels, int yPixels) {
		
			// Offset changes restart the draw loop if it was stopped while the wallpaper is shown.
			if (!mVisible && isVisible()) {
				mVisible = true;
				drawFrame(); 
			}
		
		}
		
		void tick() {
			if (mWhen == -1) {
				mWhen = 0;
				mStart = SystemClock.uptimeMillis();
			} else {
				long diff = SystemClock.uptimeMillis() - mStart;
				if (mNyanDuration > 0) {
					// Example: mStart 10,000 ms, now 13,500 ms and a 1,000 ms GIF give diff 3,500
					// and mWhen 500; a duration of 0 would make the modulo divide by zero, so that
					// case pins frame 0.
					mWhen = (int) (diff % mNyanDuration);
				} else {
					mWhen = 0;
				}
			}
		}
		
		void drawFrame() {
			tick();
			holder = getSurfaceHolder();
			c = null;
			try {
				// Exceptions thrown while painting are printed rather than thrown, so one bad
				// frame does not end the loop; the canvas is still posted in the finally block.
				c = holder.lockCanvas();
				if (c != null) {
					drawAll(c);
					drawTouchPoint(c);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					try {
						holder.unlockCanvasAndPost(c);
					} catch (IllegalArgumentException e) { }
				}
			}
			// Removing before posting keeps at most one mDraw pending even when drawFrame is also
			// called from onVisibilityChanged or onOffsetsChanged while a frame is already queued.
			mHandler.removeCallbacks(mDraw);
			if (mVisible) {
               update(c);
				// The 20 ms delay gives about 50 frames per second at most; update's time-driven
				// countdown subtracts the same 20 each frame.
				mHandler.postDelayed(mDraw, 20);
			}
		}
		
		void drawAll(Canvas c) {
			// save and restore limit the GIF's scale to the background, so elements below are
			// drawn in plain surface pixels.
			c.save();
			c.drawColor(Color.parseColor("#F772A7"));
			c.scale(mScaleX, mScaleY);
			mNyan.setTime(mWhen);
			mNyan.draw(c, 0, 0);
			c.restore();
			
	
			 if(elements!=null){  
				 
				 for(int i = 0; i < elements.size(); i++){

			   		Matrix m = new Matrix();
				   	// Scales and then rotates about the bitmap's centre, then moves it so (x, y)
				   	// is the top-left of the unscaled box: a 100x100 bitmap at scale 0.5 with x
				   	// 200 covers columns 225 to 275.
				   	m.postScale(elements.get(i).scale, elements.get(i).scale, elements.get(i).b.getWidth()/2, elements.get(i).b.getHeight()/2);
				   	m.postRotate(elements.get(i).rotacija, elements.get(i).b.getWidth()/2, elements.get(i).b.getHeight()/2);
				   	m.postTranslate(elements.get(i).x, elements.get(i).y);
				   	// Paint alpha runs from 0 (invisible) to 255 (opaque).
				   	mPaint.setAlpha(elements.get(i).alfa);
		   	
				   	c.drawBitmap(elements.get(i).b, m, mPaint); 
			   		
			   	   }
			 }
			 else{
				 
				 Toast.makeText(GIFCleanWallpaperActivity.this, "error: no elements",Toast.LENGTH_SHORT).show();
				 
			 }
			
		}
	
		
		/**
		 * Steps every element once per frame. Elements with vremenskaPromena jump to a random spot
		 * on a timer; all others move along their angle, wrap when they leave the surface, and may
		 * rotate, pulse in scale and fade.
		 */
		public void update(Canvas c) {

			for (int i = 0; i < elements.size(); i++) {
			 if (!elements.get(i).vremenskaPromena) {	
			  if (elements.get(i).kretanje) {
				// The angle is in degrees and brzina is pixels per frame; ugao 90 with brzina 3
				// gives dx ≈ 0 and dy = 3, moving straight down.
				float dx = (float) Math.cos(elements.get(i).ugao * Math.PI/180) * elements.get(i).brzina;
				float dy = (float) Math.sin(elements.get(i).ugao * Math.PI/180) * elements.get(i).brzina;
				elements.get(i).x += dx;
				elements.get(i).y += dy;			
				
				// An element counts as off-screen only once it lies a full unscaled bitmap width
				// or height past an edge.
				if (elements.get(i).x >= width + elements.get(i).b.getWidth() || elements.get(i).y >= height +elements.get(i).b.getHeight() || elements.get(i).x < 0 - elements.get(i).b.getWidth() || elements.get(i).y < 0 - elements.get(i).b.getHeight()) 
				{
					// An element that starts off-screen with bioNaEkranu false is left to drift
					// in; it is marked true on its first frame inside the bounds.
					if (elements.get(i).bioNaEkranu) {
						if (elements.get(i).randomNastavak == true) {	
							// The bound must be positive because nextInt throws for zero or less;
							// with width 1080, scale 1 and a 200 px bitmap, x falls in 0 to 879.
							elements.get(i).x = randomGenerator.nextInt((int) (width - elements.get(i).scale * elements.get(i).b.getWidth()));
							elements.get(i).y = randomGenerator.nextInt((int) (height - elements.get(i).scale * elements.get(i).b.getHeight()));
							elements.get(i).bioNaEkranu = true;
						}
						
						else {
							elements.get(i).x = (elements.get(i).startX);
							elements.get(i).y = (elements.get(i).startY);
							if (elements.get(i).x >= width + elements.get(i).b.getWidth() || elements.get(i).y >= height +elements.get(i).b.getHeight() || elements.get(i).x < 0 - elements.get(i).b.getWidth() || elements.get(i).y < 0 - elements.get(i).b.getHeight()) 
							{
								elements.get(i).bioNaEkranu = false;
							}
						
							else {
							    elements.get(i).bioNaEkranu = true;
							
							}
							
						}
					}
						
					elements.get(i).rotacija = elements.get(i).startRotacija;
					elements.get(i).scale = elements.get(i).startScale;	
					elements.get(i).alfa = elements.get(i).startAlfa;
					// Whatever the branches above set, bioNaEkranu ends each wrap equal to
					// startBioNaEkranu, together with rotation, scale and alpha.
					elements.get(i).bioNaEkranu = elements.get(i).startBioNaEkranu;
						
				}
				else {
					elements.get(i).bioNaEkranu = true;
				}
								
				}
			 
			if (elements.get(i).rotacijaF) {
				if (elements.get(i).smerRotacijePozitivan) {	
				elements.get(i).rotacija += elements.get(i).brzinaRotacije;
				}
				else {
				elements.get(i).rotacija -= elements.get(i).brzinaRotacije;
				}
			}
					
			// scaleType 1 jumps from 0 back to 1 and shrinks again, type 2 jumps from 1 to 0 and
			// grows again, and any other type bounces between 0 and 1; with step 0.1, type 0 runs
			// 1.0, 0.9 … 0, 0.1 … 1.0.
			if (elements.get(i).scaleF) {
				
				if (elements.get(i).scale <= 0f) {
					if (elements.get(i).randomNastavak == true) {	
						// scale is 0 or below here, so the bound is at least the full width; at
						// scale 0 x falls in 0 to width - 1.
						elements.get(i).x = randomGenerator.nextInt((int) (width - elements.get(i).scale * elements.get(i).b.getWidth()));
						elements.get(i).y = randomGenerator.nextInt((int) (height - elements.get(i).scale * elements.get(i).b.getHeight()));
					}
					elements.get(i).scaleTag = true;
					if (elements.get(i).scaleType == 1) {
						elements.get(i).scaleTag = false;
						elements.get(i).scale = 1;
					}
					
				}
				else if (elements.get(i).scale >= 1) {
					elements.get(i).scaleTag = false;
					if (elements.get(i).scaleType == 2) {
						elements.get(i).scaleTag = true;
						elements.get(i).scale = 0;
					}
					
				}
				
				if (elements.get(i).scaleTag) {
					elements.get(i).scale += elements.get(i).brzinaScale;
				}
				else {
					elements.get(i).scale -= elements.get(i).brzinaScale;
				}
				
			}
			
			
			if (elements.get(i).alfaF) {
				
				// The limits are inset by one step so alpha stays within 0 to startAlfa: with 255
				// and step 15, the value turns at 15 and at 240. Type 1 resets to 255 and fades,
				// and type 2 drops to 0 and brightens.
				if (elements.get(i).alfa <= 0 + elements.get(i).brzinaAlfa) {
					if (elements.get(i).randomNastavak == true) {	
						elements.get(i).x = randomGenerator.nextInt((int) (width - elements.get(i).scale * elements.get(i).b.getWidth()));
						elements.get(i).y = randomGenerator.nextInt((int) (height - elements.get(i).scale * elements.get(i).b.getHeight()));
					}
					elements.get(i).alfaTag = true;
					if (elements.get(i).alfaType == 1) {
						elements.get(i).alfaTag = false;
						elements.get(i).alfa = elements.get(i).startAlfa;
					}
					
				}
				else if (elements.get(i).alfa >= elements.get(i).startAlfa - elements.get(i).brzinaAlfa) {
					elements.get(i).alfaTag = false;
					if (elements.get(i).alfaType == 2) {
						elements.get(i).alfaTag = true;
						elements.get(i).alfa = 0;
					}
					
				}
				
				if (elements.get(i).alfaTag) {
					elements.get(i).alfa += elements.get(i).brzinaAlfa;
				}
				else {
					elements.get(i).alfa -= elements.get(i).brzinaAlfa;
				}
			}
			
			
		  }
		   
		  else {
			
			 // Counts down 20 per frame; with brzinaVremenskePromene 1000, the element jumps once
			 // every 50 frames, about one second.
			 if (elements.get(i).vremenskiPeriod <= 0) {
				 elements.get(i).x = randomGenerator.nextInt((int) (width - elements.get(i).scale * elements.get(i).b.getWidth()));
				 elements.get(i).y = randomGenerator.nextInt((int) (height - elements.get(i).scale * elements.get(i).b.getHeight()));
				 elements.get(i).vremenskiPeriod = elements.get(i).brzinaVremenskePromene;
			 }
			 
			 elements.get(i).vremenskiPeriod -= 20;
			   
		   }
		  }
		}
		
		void drawTouchPoint(Canvas c) {
		
		}
		
		public float brzinaRain;
		public String shape;
		public float brzinaRainDrops;
		public String RainDropDensity;
		public String RainDropSpeed;
		public boolean SettShort;
		public boolean Rain;
		public boolean Raindrops;
		public float eventX;
		public float eventY;
		
		
		/**
		 * The engine's canvas field holds the last canvas locked in drawFrame and is reset to null
		 * at the start of each frame.
		 */
		Matrix m = new Matrix();
		SurfaceHolder holder;
		Canvas c;
		
		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		
			shape = prefs.getString("optionBackground", getString(R.string.firstPicture));
			RainDropDensity=mPrefs.getString("optionFour", getString(R.string.firstRainDropsDensity));
			RainDropSpeed =mPrefs.getString("optionFive", getString(R.string.firstRainDropsSpeed));
			SettShort = prefs.getBoolean("optionEight", false); 
			Rain = mPrefs.getBoolean("Rain", true); 
			Raindrops = mPrefs.getBoolean("Raindrops", true); 
			visina = getResources().getDisplayMetrics().heightPixels;	
			sirina = getResources().getDisplayMetrics().widthPixels;
				
			if (shape.equalsIgnoreCase("bg1")) {
				is = getResources().openRawResource(R.raw.s1); 
			} else if (shape.equalsIgnoreCase("bg2")) {
				is = getResources().openRawResource(R.raw.s2);
				
			} else if (shape.equalsIgnoreCase("bg3")) {
				is = getResources().openRawResource(R.raw.s3);
					
			} else if (shape.equalsIgnoreCase("bg4")) {
				is = getResources().openRawResource(R.raw.s4);
					
			} else if (shape.equalsIgnoreCase("bg5")) {
				is = getResources().openRawResource(R.raw.s5);
				
			} else if (shape.equalsIgnoreCase("bg6")) {
				is = getResources().openRawResource(R.raw.s6);
					
			} else if (shape.equalsIgnoreCase("bg7")) {
				is = getResources().openRawResource(R.raw.s7);
					
			} else if (shape.equalsIgnoreCase("bg8")) {
				is = getResources().openRawResource(R.raw.s8);
				
			} else if (shape.equalsIgnoreCase("bg9")) {
				is = getResources().openRawResource(R.raw.s9); 
					
			} else if (shape.equalsIgnoreCase("bg10")) {
				is = getResources().openRawResource(R.raw.s10);
							
			} 
				
			if (is != null) {
				mNyan = Movie.decodeStream(is);
				mNyanDuration = mNyan.duration();
				try { is.close(); } catch (IOException e) { }
				is = null;
			}
			
			 // Uses the service size from the last surface change, so before any surface exists
			 // both factors are 0 and the GIF is drawn with no size.
			 mScaleX = GIFCleanWallpaperActivity.this.width/(1.f * mNyan.width());
			mScaleY = GIFCleanWallpaperActivity.this.height/(1.f * mNyan.height());
			 
			 mWhen = -1;
			
				
				if(RainDropSpeed.equals("normal")){
				
				brzinaRainDrops = 2.0f;
			}
			
			else if(RainDropSpeed.equals("slow")){
				
				brzinaRainDrops = 0;
			}
			
			else if(RainDropSpeed.equals("fast")){
				
				brzinaRainDrops = 4.0f;
			}		
					
			// The element list is rebuilt from empty on every preference change, so earlier
			// positions and states are discarded and the portrait layout is back.
			if(elements!=null){
				elements=null;
			}
			elements = new ArrayList<Elements>();
			// A fresh list is laid out for portrait, so the flag is cleared to let the next
			// landscape surface double the new columns.
			landscape = false;
			AddElements();
		
		}
	}
	
	/**
	 * Static name of the preferences file that each engine opens in private mode.
	 */
	public static String SHARED_PREFS_NAME;
	/**
	 * mPrefs and mHandler belong to the service, so every engine it creates shares them.
	 */
	private SharedPreferences mPrefs;
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the service, so mDraw
	 * and every drawFrame it triggers run on that thread.
	 */
	private final Handler mHandler = new Handler();

}
