/*
 * Runs an Android live wallpaper that stretches an animated GIF across the surface, draws optional
 * overlay bitmaps above it and plays a looping sound. The service's onCreate makes sure the
 * soundEnabled preference exists, starts a MediaPlayer on one of three raw sounds, and derives
 * density scales with a boost for large screens. Each CubeEngine loads its settings through
 * onSharedPreferenceChanged, both when built and on every later change. That call decodes the
 * chosen background, recreates the player and rebuilds the element list. While the engine is
 * visible, drawFrame repeats every 20 ms: tick advances the GIF clock, drawAll paints, and update
 * moves the elements. The MediaPlayer, the sound settings, mPrefs and the screen sizes are service
 * fields shared by every engine, and several engine methods replace or release them.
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

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public class GIFCleanSoundWallpaperActivity extends WallpaperService {
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the service, so every
	 * posted mDraw, and with it drawFrame and update, runs on that thread.
	 */
	private final Handler mHandler = new Handler();
	
	/**
	 * Set from display density in onCreate. On a screen measured above 9 inches it is doubled, so
	 * a density of 2.0 gives scale 4.0, scaleBrzina 4.0 and scaleRotacija 1.2.
	 */
	public float scale;
	public float scaleRotacija;
	public float scaleBrzina;
	
	/**
	 * Screen pixel sizes, refreshed in onCreate, in the engine constructor, in onSurfaceChanged
	 * and on every preference change. Drawing and bounds checks use height and width instead.
	 */
	int visina;
	int sirina;
	
	double inches=0;
	/**
	 * Becomes true at the first orientation flip that onSurfaceChanged handles. It lives on the
	 * service, so all engines share it.
	 */
	boolean firstTime=false;
	
	/**
	 * Surface size from the latest onSurfaceChanged. It is 0 before that call, and drawAll's scale
	 * factors and update's bounds depend on it.
	 */
	int height;
	int width;
	
    public static boolean klik=false;
    
    private SharedPreferences mPrefs;
    public static String SHARED_PREFS_NAME;

    BitmapFactory.Options options;
    Random randomGenerator;
    
    /**
     * One player held by the service for all engines. The engine constructor and every preference
     * change release it and replace it, and engine onDestroy releases it and sets it to null.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Service copies of the sound settings. The engine declares its own soundEnabled and sound,
     * which hide these inside CubeEngine, while volume and soundResId stay shared.
     */
    boolean soundEnabled;
    String sound;
    float volume;
    int soundResId; 
    
	@Override
	public void onCreate() {
		super.onCreate();
		
		mPrefs = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
		// Writes the default on first run so the key is stored. commit writes synchronously, so
		// the read that follows sees it.
		if(!mPrefs.contains("soundEnabled")){//zvuk ga default
			SharedPreferences.Editor editor=mPrefs.edit();
			editor.putBoolean("soundEnabled", true);
			editor.commit();	
		}
		
		soundEnabled = mPrefs.getBoolean("soundEnabled", true);
		
		if(soundEnabled){
			volume = mPrefs.getFloat("volume", 1.0f);
	    	sound = mPrefs.getString("optionSound",getString(R.string.firstSound));
	    	// The names compare case-insensitively. A value that matches none of the three leaves
	    	// soundResId at whatever it held before.
	    	if (sound.equalsIgnoreCase("sound_1") ){
	    		soundResId = R.raw.sound_1;    		
	    	}else if(sound.equalsIgnoreCase("sound_2") ){
	    		soundResId = R.raw.sound_2; 
	    	}else if(sound.equalsIgnoreCase("sound_3") ){
	    		soundResId = R.raw.sound_3; 
	    	}
	    	// MediaPlayer.create returns a player that is already prepared, so setVolume and start
	    	// can follow with no prepare call.
	    	mediaPlayer = MediaPlayer.create(getApplicationContext(),
	    			soundResId);
	    	mediaPlayer.setVolume(volume, volume);
	    	mediaPlayer.setLooping(true);
	    	mediaPlayer.start();
	    } else if(mediaPlayer != null && (mediaPlayer.isPlaying())) {
	            try {
	            	mediaPlayer.pause();
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	    }
	        
		scaleBrzina=getResources().getDisplayMetrics().density;
		scaleRotacija=getResources().getDisplayMetrics().density;
				
		randomGenerator = new Random();
		    	
    	options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_4444;
		options.inPurgeable=true;
		options.inInputShareable=true;
    	
		scale=getResources().getDisplayMetrics().density;
		visina = getResources().getDisplayMetrics().heightPixels;
		sirina = getResources().getDisplayMetrics().widthPixels;
		
		DisplayMetrics dm = getBaseContext().getResources().getDisplayMetrics();
		
		// Pixel diagonal over dots per inch gives the diagonal in inches. For example, 1600x2560
		// at 320 dpi gives sqrt(9113600)/320 ≈ 9.43, counted as a tablet. 1080x1920 at 480 dpi
		// gives about 4.59.
		double diagonal = Math.sqrt(dm.widthPixels*dm.widthPixels + dm.heightPixels*dm.heightPixels) / dm.densityDpi;
	  
		if(diagonal>9.0){//tablet
			scale*=2;
			scaleBrzina*=2;
			scaleRotacija*=0.6;
		}
	}
		
	@Override
    public void onDestroy() {
        super.onDestroy();
    }

	@Override
	public Engine onCreateEngine() {
		return new CubeEngine();
	}

	/**
	 * One wallpaper surface. It listens for preference changes and owns the GIF, the overlay
	 * elements and the self-reposting draw loop.
	 */
	class CubeEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {	
		
		private final Paint mPaint = new Paint(); 		
		private final Paint mPaintBG = new Paint();


	    /**
	     * mNyan is the decoded background GIF. mNyanDuration is its loop length in milliseconds,
	     * which Movie reports as 0 for a still image.
	     */
	    private Movie mNyan;
	    private int mNyanDuration;
	    
	    /**
	     * Overlay elements, replaced by the constructor and by every preference change.
	     * AddElements fills it with at most the settings icon.
	     */
	    public ArrayList<Elements> elements = new ArrayList<Elements>();
    	
		public Bitmap slikaElement22, slikaElement23, slikaElement24;
		
		/**
		 * Surface size divided by GIF size, which stretches the GIF without keeping its aspect
		 * ratio. A 500x500 GIF on a 1080x1920 surface gives 2.16 and 3.84.
		 */
		float mScaleX;
		float mScaleY;

		/**
		 * mStart is the uptime at which the current GIF loop began. mWhen is the position inside
		 * the loop in milliseconds, and -1 asks the next tick to restart the clock.
		 */
		long mStart;
		
		int mWhen;
	    
	    public String shape;
	    public String RainDropDensity;
	    public String RainDropSpeed;
	    
	    /**
	     * Derived from RainDropSpeed: "normal" gives 2, "slow" gives 0 and "fast" gives 4. Any
	     * other string keeps the previous value.
	     */
	    public float brzinaRain, brzinaRainDrops;
	 
	    public boolean SettShort;
	    public boolean Rain;
	    public boolean Raindrops;
	    
		public boolean soundEnabled;
		public String sound;
		
		public int ugaoKise;
		
		public InputStream is;
		/**
		 * Tells drawFrame whether to post the next frame. Visibility changes, surface destruction
		 * and offset changes set it.
		 */
		private boolean mVisible;
		// True while startX holds the doubled landscape columns; the coded layout is portrait.
		boolean landscape;
		
		/**
		 * Position of the last ACTION_UP, in raw surface pixels.
		 */
		public float eventX, eventY;
		public String RainbowType;
		
		Matrix m = new Matrix();
		SurfaceHolder holder;
		Canvas c;		
		
		CubeEngine() {
			mPaint.setTextSize(72.0f);
			mPaint.setAntiAlias(true);
			mPaint.setFilterBitmap(true);
			mPaint.setDither(false);
			
			mPaintBG.setAntiAlias(true);
			mPaintBG.setFilterBitmap(true);
			mPaintBG.setDither(true);
						
			// Registering the listener and then calling it with a null key loads everything once.
			// At that point width and height are still 0, so the scales it computes stay 0 until
			// onSurfaceChanged sets them.
			mPrefs = GIFCleanSoundWallpaperActivity.this.getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
			mPrefs.registerOnSharedPreferenceChangeListener(this);
		    onSharedPreferenceChanged(mPrefs, null);      
		    
		    shape = mPrefs.getString("optionBackground",
		    		getString(R.string.firstPicture));						    
		    RainDropDensity = mPrefs.getString("optionFour",
		    		getString(R.string.firstRainDropsDensity));	
		    RainDropSpeed = mPrefs.getString("optionFive",
		    		getString(R.string.firstRainDropsSpeed));	
		    SettShort = mPrefs.getBoolean("optionSettings", false);	
		    Rain = mPrefs.getBoolean("Rain", true);		    
			Raindrops = mPrefs.getBoolean("Raindrops", true);
		    
		    visina = getResources().getDisplayMetrics().heightPixels;
			sirina = getResources().getDisplayMetrics().widthPixels;
		
	            // Keys bg1 to bg10 map case-insensitively to raw resources s1 to s10. An unknown
	            // key leaves the stream null and keeps the current mNyan.
	            if (shape.equalsIgnoreCase("bg1") ){
	            	is = getResources().openRawResource(R.raw.s1);            	
	            }
	            else if (shape.equalsIgnoreCase("bg2") ) {
	            	is = getResources().openRawResource(R.raw.s2);                     
	            }
	            else if (shape.equalsIgnoreCase("bg3") ){
	            	is = getResources().openRawResource(R.raw.s3);            	
	            }
	            else if (shape.equalsIgnoreCase("bg4") ) {
	            	is = getResources().openRawResource(R.raw.s4);                     
	            }
	            else if (shape.equalsIgnoreCase("bg5") ) {
	            	is = getResources().openRawResource(R.raw.s5);                     
	            }
	            else if (shape.equalsIgnoreCase("bg6") ) {
	            	is = getResources().openRawResource(R.raw.s6);                     
	            }
	            else if (shape.equalsIgnoreCase("bg7") ) {
	            	is = getResources().openRawResource(R.raw.s7);             	
	            }
	            else if (shape.equalsIgnoreCase("bg8") ) {
	            	is = getResources().openRawResource(R.raw.s8);                     
	            }
	            else if (shape.equalsIgnoreCase("bg9") ){
	            	is = getResources().openRawResource(R.raw.s9);            	
	            }
	            else if (shape.equalsIgnoreCase("bg10") ) {
	            	is = getResources().openRawResource(R.raw.s10);                     
	            }

		    // The stream is decoded once, closed and the field is cleared, so a later preference with
		    // no matching background does not decode an old stream again.
		    if ( is != null) {
		        mNyan = Movie.decodeStream(is);
		        // Movie reports a duration of 0 for a single-frame image, and tick then holds
		        // mWhen at 0.
		        mNyanDuration = mNyan.duration();
		        try { is.close(); } catch (IOException e) { }
		        is = null;
		    }
		    		    
		    // -1 makes the next tick restart the animation from its first frame.
		    mWhen= -1;
		    
		    soundEnabled = mPrefs.getBoolean("soundEnabled", true);
			if(soundEnabled){
				volume = mPrefs.getFloat("volume", 1.0f);
		    	sound = mPrefs.getString("optionSound",getString(R.string.firstSound));
		    	if (sound.equalsIgnoreCase("sound_1") ){
		    		soundResId = R.raw.sound_1;    		
		    	}else if(sound.equalsIgnoreCase("sound_2") ){
		    		soundResId = R.raw.sound_2; 
		    	}else if(sound.equalsIgnoreCase("sound_3") ){
		    		soundResId = R.raw.sound_3; 
		    	}
		    	// The old player is reset and released before it is replaced, so only one player
		    	// holds the sound. The new one is not started here; onVisibilityChanged(true)
		    	// starts it.
		    	if (mediaPlayer != null){
		    		mediaPlayer.reset();
					mediaPlayer.release();
		    	}
				
		    	mediaPlayer = MediaPlayer.create(getApplicationContext(),
		    			soundResId);
		    	
		    	mediaPlayer.setVolume(volume, volume);
		    	mediaPlayer.setLooping(true);
				
		    	}else if(mediaPlayer != null && (mediaPlayer.isPlaying())) {
		            try {
		            	mediaPlayer.pause();
		            } catch (Exception e) {
		                e.printStackTrace();
		            }
		    	}
		    
		    if(RainDropSpeed.equals("normal") ) {
				brzinaRainDrops=2;
			}else if(RainDropSpeed.equals("slow")){
				brzinaRainDrops=0;
			}else if(RainDropSpeed.equals("fast")){
				brzinaRainDrops=4;
			}
		    
		    // The old list is dropped and a new one is filled from the current settings.
		    if ( elements != null){
				elements = null;
			}
			
			elements = new ArrayList<Elements>();	    
		    AddElements();	   
		    
		    // Paints one frame. mVisible is still false here, so no repost is scheduled.
		    drawFrame();
		}
				
		/**
		 * Adds one element, the settings icon bitmap, only when optionSettings is true. Otherwise
		 * the list stays empty and update and drawAll iterate over nothing.
		 */
		void AddElements(){
			if(SettShort==true){
				Elements sett = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.settings_icon));									
				sett.randomNastavak(false);//setting
				sett.kretanje(false, 0, 0, 5, 55, true);				
				sett.alfa(false, 5000, 180, 1);
				sett.scale(false, 5000, 1, 0);
				sett.rotacija(false, 2000, 0, false);
				elements.add(sett);
			}
		}	
		
		/**
		 * True only when an active network exists and reports itself connected.
		 */
		private boolean isNetworkAvailable() {
		    ConnectivityManager connectivityManager 
		          = (ConnectivityManager) GIFCleanSoundWallpaperActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
		}
		
		@Override
		public void onTouchEvent(MotionEvent event) {
			// Only ACTION_UP is handled, so a tap acts when the finger lifts.
			switch (event.getAction()) {
		        case MotionEvent.ACTION_UP:		
		        	SettShort = mPrefs.getBoolean("optionSettings", false);
		    		eventX=event.getX();		    		
		    		eventY=event.getY();
		    		// The hit area is the top-left 155x155 raw pixels, with no density scaling. It
		    		// opens settings only while the optionSettings preference is on.
		    		if(eventX<=155 && eventY <= 155){//settings icon
			    		if(SettShort == true){
			    			Intent myIntent = new Intent(GIFCleanSoundWallpaperActivity.this,com.valdario.activity.SettingsActivity.class);
			    			// A Service context has no task of its own, so Android requires
			    			// FLAG_ACTIVITY_NEW_TASK to start an activity from it.
			    			myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    			GIFCleanSoundWallpaperActivity.this.startActivity(myIntent);
			    		}
		    		}
		    		break;
			}
		
		}
		
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			
			// Without this the engine receives no touch events and onTouchEvent is never called.
			setTouchEventsEnabled(true);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Unregistering stops preference callbacks into a dead engine. Removing mDraw stops
			// the draw loop.
			mPrefs.unregisterOnSharedPreferenceChangeListener(this);
			
			mHandler.removeCallbacks(mDraw);
			
			// Recycles each element's bitmap and clears the reference to free its pixel memory.
			for(int i=0; i<elements.size(); i++){
				if(elements.get(i).b != null){
					elements.get(i).b.recycle();
		        	elements.get(i).b=null;
				}
			}
			
			// The player is a service field, so this release also affects any other engine that
			// uses it.
			if (mediaPlayer != null){
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer=null;
			}
		}
		
		@Override
		public void onVisibilityChanged(boolean visible) {
			mVisible = visible;
			if (visible) {
				// With mVisible already true, drawFrame paints and restarts the 20 ms loop.
				drawFrame();
				
				// The player is started only when sound is enabled. Starting a player that is
				// already playing changes nothing.
				if(mediaPlayer != null && soundEnabled){
					mediaPlayer.start();
			    }
			} else {
				// Hidden: the pending frame is cancelled so the loop stops, and the sound is
				// paused.
				mHandler.removeCallbacks(mDraw);
				
				if(mediaPlayer != null && (mediaPlayer.isPlaying())) {
		            mediaPlayer.pause();
		        }
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			super.onSurfaceChanged(holder, format, w, h);
			
			shape = mPrefs.getString("optionBackground",
		    		getString(R.string.firstPicture));						    
		    RainDropDensity = mPrefs.getString("optionFour",
		    		getString(R.string.firstRainDropsDensity));	
		    RainDropSpeed = mPrefs.getString("optionFive",
		    		getString(R.string.firstRainDropsSpeed));	
		    SettShort = mPrefs.getBoolean("optionSettings", false);	
		    Rain = mPrefs.getBoolean("Rain", true);		    
			Raindrops = mPrefs.getBoolean("Raindrops", true);
			
			visina = getResources().getDisplayMetrics().heightPixels;
			sirina = getResources().getDisplayMetrics().widthPixels;
			
			if(RainDropSpeed.equals("normal") ) {
				brzinaRainDrops=2;
			}else if(RainDropSpeed.equals("slow")){
				brzinaRainDrops=0;
			}else if(RainDropSpeed.equals("fast")){
				brzinaRainDrops=4;
			}			

			// Landscape means w > h, so a square surface counts as portrait. The landscape flag
			// keeps the rescale to one per actual flip: a startX of 100 becomes 200 on turning to
			// landscape and 100 again on turning back.
			if(w>h && !landscape){//landscape
				RainDropDensity = mPrefs.getString("optionFour",
			    		getString(R.string.firstRainDropsDensity));	
			    RainDropSpeed = mPrefs.getString("optionFive",
			    		getString(R.string.firstRainDropsSpeed));	
			    SettShort = mPrefs.getBoolean("optionSettings", false);	
			    Rain = mPrefs.getBoolean("Rain", true);		    
				Raindrops = mPrefs.getBoolean("Raindrops", true);
				// firstTime only records that a flip has happened. The startX update is the same
				// in both branches.
				if(firstTime){
					//eliminacija pomeraja
					for(int i=0; i<elements.size(); i++){
						// A landscape call after portrait doubles startX, and a portrait call after
						// landscape halves it, whatever firstTime holds. Two landscape calls in a
						// row turn 100 into 200.
						elements.get(i).startX=elements.get(i).startX*2;
						elements.get(i).x=elements.get(i).startX;
					}
				}else{
					for(int i=0; i<elements.size(); i++){
						elements.get(i).startX=elements.get(i).startX*2;
						elements.get(i).x=elements.get(i).startX;
					}
					firstTime=true;
				}
				landscape=true;
			}else if(w<=h && landscape){
				RainDropDensity = mPrefs.getString("optionFour",
			    		getString(R.string.firstRainDropsDensity));	
			    RainDropSpeed = mPrefs.getString("optionFive",
			    		getString(R.string.firstRainDropsSpeed));	
			    SettShort = mPrefs.getBoolean("optionSettings", false);	
			    Rain = mPrefs.getBoolean("Rain", true);		    
				Raindrops = mPrefs.getBoolean("Raindrops", true);
				//eliminacija pomeraja
				if(firstTime){
					for(int i=0; i<elements.size(); i++){
						elements.get(i).startX=elements.get(i).startX/2;
						elements.get(i).x=elements.get(i).startX;
					}
				}else{
					for(int i=0; i<elements.size(); i++){
						elements.get(i).startX=elements.get(i).startX/2;
						elements.get(i).x=elements.get(i).startX;
					}
					firstTime=true;
				}
				landscape=false;
			}
			
			// Stored before the scales are computed, because mScaleX and mScaleY divide by them.
			height = h;
			width = w;		
			
			holder = getSurfaceHolder();
			c = null;	
			
			// Example: a 540x960 GIF on a 1080x1920 surface gives 2.0 on both axes.
			mScaleX = width  / (1.f * mNyan.width());
			mScaleY = height / (1.f * mNyan.height());			
		}
				
		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			// Marking the engine invisible and removing mDraw stops drawFrame from locking a
			// surface that no longer exists.
			super.onSurfaceDestroyed(holder);
			mVisible = false;
			 mHandler.removeCallbacks(mDraw);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			// Scrolling the home screen restarts the draw loop if it was stopped while marked
			// invisible but the wallpaper is shown.
			if(mVisible==false && isVisible()){
				mVisible=true;
				drawFrame();
			}	
		}
		
		/**
		 * Maps uptime to a position inside the GIF loop. For example, with mStart at 10000, the
		 * clock at 13500 and a duration of 1000, mWhen becomes 500.
		 */
		void tick() {
			if (mWhen == -1) {
			    mWhen = 0;
			    mStart = SystemClock.uptimeMillis();
			} else {
			    long diff = SystemClock.uptimeMillis() - mStart;
			    if (mNyanDuration > 0) {
			        mWhen = (int)(diff % mNyanDuration);
			    } else {
			        mWhen = 0;
			    }
			}
		}
		
		/**
		 * Draw the current frame
		 */
		
		private final Runnable mDraw = new Runnable() {
		        public void run() {
		            drawFrame();
		        }
		    };
		
		/**
		 * Order per frame: advance the GIF clock, recreate the player if an engine's onDestroy
		 * nulled it, paint, then schedule the next frame.
		 */
		void drawFrame() {
			tick();
			
			holder = getSurfaceHolder();
			
			if(soundEnabled && mediaPlayer == null){
				volume = mPrefs.getFloat("volume", 1.0f);
		    	sound = mPrefs.getString("optionSound",getString(R.string.firstSound));
		    	if (sound.equalsIgnoreCase("sound_1") ){
		    		soundResId = R.raw.sound_1;    		
		    	}else if(sound.equalsIgnoreCase("sound_2") ){
		    		soundResId = R.raw.sound_2; 
		    	}else if(sound.equalsIgnoreCase("sound_3") ){
		    		soundResId = R.raw.sound_3; 
		    	}
				mediaPlayer = MediaPlayer.create(getApplicationContext(),
							soundResId);
				mediaPlayer.setVolume(volume, volume);
				mediaPlayer.setLooping(true);
				mediaPlayer.start();
			}
			
			c = null;
			try{
				// lockCanvas returns null while the surface is not ready. In that case nothing is
				// drawn, and the finally block does not unlock.
				c = holder.lockCanvas();
				if (c != null) {					
					drawAll(c);
					drawTouchPoint(c);		
				}
			}catch(Exception e){	
				e.printStackTrace();
			}finally{
				if(c != null){
					try{
						// unlockCanvasAndPost runs only when a canvas was locked. It posts the
						// frame and frees the surface for the next lock.
						holder.unlockCanvasAndPost(c);
					}catch(IllegalArgumentException ex){
						
					}						
				}
			}

			// Removing before posting keeps at most one pending mDraw. Otherwise calls from
			// visibility or offset changes would each add their own loop and raise the frame rate.
			mHandler.removeCallbacks(mDraw);
			if (mVisible) {
				// Element state advances after the frame is posted, so the change shows in the
				// next frame. The 20 ms delay gives about 50 frames per second.
				update(c);
				mHandler.postDelayed(mDraw, 20);
			}
		}
		
		void drawAll(Canvas c) {		    
		    // save and restore confine the GIF scale, so the elements are drawn in unscaled
		    // surface pixels.
		    c.save();
		    c.drawColor(Color.parseColor("#F772A7"));
		    c.scale(mScaleX, mScaleY);
		    // setTime takes milliseconds into the loop, which is the value tick produced.
		    mNyan.setTime(mWhen);
		    mNyan.draw(c, 0,0);
		    c.restore();
		    
		    if(elements!=null){
		    	for(int i=0; i<elements.size(); i++){//Drawing elements
		    		Matrix m = new Matrix();
		    		// The element is scaled and rotated about its bitmap center, then moved to
		    		// x,y. Its position is therefore the bitmap's top-left corner before the
		    		// transform.
		    		m.postScale(elements.get(i).scale, elements.get(i).scale, elements.get(i).b.getWidth()/2, elements.get(i).b.getHeight()/2);
		    		m.postRotate(elements.get(i).rotacija, elements.get(i).b.getWidth()/2, elements.get(i).b.getHeight()/2);
		    		m.postTranslate(elements.get(i).x, elements.get(i).y);
		    		// The one shared paint gets each element's alpha just before that element is
		    		// drawn.
		    		mPaint.setAlpha(elements.get(i).alfa);
		    		c.drawBitmap(elements.get(i).b, m, mPaint);
		    	}
		    }else{
		    	Toast.makeText(GIFCleanSoundWallpaperActivity.this, "error: no elements", Toast.LENGTH_SHORT).show();
		    }
		}

		/**
		 * Steps each element once per frame. Elements with vremenskaPromena false move, rotate,
		 * scale and fade. The others jump to a random place when their countdown runs out.
		 */
		public void update(Canvas c) {
			for(int i=0; i<elements.size(); i++){				
				if(elements.get(i).vremenskaPromena==false){
					//KRETANJE-----------------------------------------------------------------------------------
					if(elements.get(i).kretanje){//ako se krecu...
						// ugao is in degrees and canvas y grows downward. With ugao 55 and brzina
						// 5 the element moves about 2.87 right and 4.10 down per frame.
						float speedX = (float) Math.cos(elements.get(i).ugao*(Math.PI/180.0))*elements.get(i).brzina;
						float speedY = (float) Math.sin(elements.get(i).ugao*(Math.PI/180.0))*elements.get(i).brzina;
						elements.get(i).x+=speedX;
						elements.get(i).y+=speedY;				
						
						// An element counts as off screen when it is more than one bitmap width or
						// height past any edge. The test uses the unscaled bitmap size.
						if(elements.get(i).x>=width+elements.get(i).b.getWidth() || elements.get(i).y>=height+elements.get(i).b.getHeight() || elements.get(i).x < 0-elements.get(i).b.getWidth() || elements.get(i).y < 0-elements.get(i).b.getHeight() ){//...i napuste ekran, 
							// It is placed again only if it had been on screen. Otherwise only its
							// transform is reset below.
							if(elements.get(i).bioNaEkranu){
								if(elements.get(i).randomNastavak){//RANDOM NASTAVAK
									// Picks x in [0, width - scale*bitmapWidth) so the scaled
									// bitmap starts inside the surface. y works the same way.
									elements.get(i).x = randomGenerator.nextInt((int) (width-elements.get(i).scale*elements.get(i).b.getWidth()));
									elements.get(i).y = randomGenerator.nextInt((int) (height-elements.get(i).scale*elements.get(i).b.getHeight()));
									elements.get(i).bioNaEkranu=true;
								}else{//NASTAVAK
									elements.get(i).x = elements.get(i).startX;
									elements.get(i).y = elements.get(i).startY;
									// The start position may itself lie off screen. If so, the
									// element stays marked as not yet on screen until it enters.
									if(elements.get(i).x>=width+elements.get(i).b.getWidth() || elements.get(i).y>=height+elements.get(i).b.getHeight() || elements.get(i).x < 0-elements.get(i).b.getWidth() || elements.get(i).y < 0-elements.get(i).b.getHeight() ){
										elements.get(i).bioNaEkranu=false;
									}else{
										elements.get(i).bioNaEkranu=true;
									}												
								}
							}						
							// Each exit restores the element's starting rotation, scale, alpha and
							// on-screen flag.
							elements.get(i).rotacija=elements.get(i).startRotacija;
							elements.get(i).scale=elements.get(i).startScale;
							elements.get(i).alfa=elements.get(i).startAlfa;	
							elements.get(i).bioNaEkranu=elements.get(i).startBioNaEkranu;
						}else{
							elements.get(i).bioNaEkranu=true;
						}
					}	
					//ROTACIJA-----------------------------------------------------------------------------------
					if(elements.get(i).rotacijaF){//ako menja ugao rotacije...
						if(elements.get(i).smerRotacijePozitivan){//ostvarujemo pozitivnu ili negativnu rotaciju
							elements.get(i).rotacija+=elements.get(i).brzinaRotacije;
						}else{
							elements.get(i).rotacija-=elements.get(i).brzinaRotacije;
						}										
					}
					//VELICINA/SCALING-----------------------------------------------------------------------------------
					if(elements.get(i).scaleF){//ako zelimo da se menja velicina bitmape...						
						if(elements.get(i).scale<=0){//menja u uvecavanje
							if(elements.get(i).randomNastavak){//RANDOM NASTAVAK
								elements.get(i).x = randomGenerator.nextInt((int) (width-elements.get(i).scale*elements.get(i).b.getWidth()));
								elements.get(i).y = randomGenerator.nextInt((int) (height-elements.get(i).scale*elements.get(i).b.getHeight()));
							}						
							elements.get(i).scaleTag=true;
							if(elements.get(i).scaleType==1){//...jednom i prestaje
								elements.get(i).scaleTag=false;
								elements.get(i).scale=1;
							}
					    }else if(elements.get(i).scale>=1){
					    	elements.get(i).scaleTag=false;
					    	if(elements.get(i).scaleType==2){//menja ponovo u uvecavanje
								elements.get(i).scaleTag=true;	
								elements.get(i).scale=0;
							}
					    }			 
						if(elements.get(i).scaleTag){//ostvarujemo uvecavanje ili smanjivanje
							elements.get(i).scale+=elements.get(i).brzinaScale;
						}else{
							elements.get(i).scale-=elements.get(i).brzinaScale;
						}			
					}
					//ALFA-----------------------------------------------------------------------------------
					if(elements.get(i).alfaF){//ako menjamo transparentnost bitmape...						
						if(elements.get(i).alfa<=elements.get(i).brzinaAlfa){//menja u povecavanje
							// With randomNastavak set, each turn at the faint end also moves the
							// element to a random place, as the scale branch does at zero size.
							if(elements.get(i).randomNastavak){//RANDOM NASTAVAK
								elements.get(i).x = randomGenerator.nextInt((int) (width-elements.get(i).scale*elements.get(i).b.getWidth()));
								elements.get(i).y = randomGenerator.nextInt((int) (height-elements.get(i).scale*elements.get(i).b.getHeight()));
							}					
							elements.get(i).alfaTag=true;
							if(elements.get(i).alfaType==1){//...jednom i prestaje
								elements.get(i).alfaTag=false;
								elements.get(i).alfa=elements.get(i).startAlfa;
							}
					    }else if(elements.get(i).alfa>=elements.get(i).startAlfa-elements.get(i).brzinaAlfa){
					    	elements.get(i).alfaTag=false;
					    	if(elements.get(i).alfaType==2){//ili smanjuje i ponovo povecava..
					    		elements.get(i).alfaTag=true;	
					    		elements.get(i).alfa=0;
							}
					    }			 
						if(elements.get(i).alfaTag){//ostvarujemo povecavanje ili smanjivanje
							elements.get(i).alfa+=elements.get(i).brzinaAlfa;
						}else{
							elements.get(i).alfa-=elements.get(i).brzinaAlfa;
						}				
					}
				}else if(elements.get(i).vremenskaPromena==true){
					////OKVIR ZA PROMENU ELEMENTA NA ODREDJENO VREME-----------------------------------------------------------------------------------
					if(elements.get(i).vremenskiPeriod<=0){//odredjeni vremenski period...
						elements.get(i).x = randomGenerator.nextInt((int) (width-elements.get(i).scale*elements.get(i).b.getWidth()));
						elements.get(i).y = randomGenerator.nextInt((int) (height-elements.get(i).scale*elements.get(i).b.getHeight()));	
						elements.get(i).vremenskiPeriod=elements.get(i).brzinaVremenskePromene;
					}					
					// The countdown subtracts the 20 ms frame delay once per frame. A
					// brzinaVremenskePromene of 1000 moves the element about every 50 frames.
					elements.get(i).vremenskiPeriod-=20;//20ms
				}
			}
		}
		
		/**
		 * Draws nothing. drawFrame calls it after drawAll on the same locked canvas each frame.
		 */
		void drawTouchPoint(Canvas c) {
			
		}
				
		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs,
				String key) {
			shape = prefs.getString("optionBackground",
		    		getString(R.string.firstPicture));						    
		    RainDropDensity = mPrefs.getString("optionFour",
		    		getString(R.string.firstRainDropsDensity));	
		    RainDropSpeed = mPrefs.getString("optionFive",
		    		getString(R.string.firstRainDropsSpeed));
		    SettShort = prefs.getBoolean("optionSettings", false);	
		    Rain = mPrefs.getBoolean("Rain", true);		    
			Raindrops = mPrefs.getBoolean("Raindrops", true);
			
			visina = getResources().getDisplayMetrics().heightPixels;
			sirina = getResources().getDisplayMetrics().widthPixels;
            
			if (shape.equalsIgnoreCase("bg1") ){
            	is = getResources().openRawResource(R.raw.s1);            	
            }
            else if (shape.equalsIgnoreCase("bg2") ) {
            	is = getResources().openRawResource(R.raw.s2);                     
            }
            else if (shape.equalsIgnoreCase("bg3") ){
            	is = getResources().openRawResource(R.raw.s3);            	
            }
            else if (shape.equalsIgnoreCase("bg4") ) {
            	is = getResources().openRawResource(R.raw.s4);                     
            }
            else if (shape.equalsIgnoreCase("bg5") ) {
            	is = getResources().openRawResource(R.raw.s5);                     
            }
            else if (shape.equalsIgnoreCase("bg6") ) {
            	is = getResources().openRawResource(R.raw.s6);              	
            }
            else if (shape.equalsIgnoreCase("bg7") ) {
            	is = getResources().openRawResource(R.raw.s7);             	
            }
            else if (shape.equalsIgnoreCase("bg8") ) {
            	is = getResources().openRawResource(R.raw.s8);                     
            }
            else if (shape.equalsIgnoreCase("bg9") ){
            	is = getResources().openRawResource(R.raw.s9);            	
            }
            else if (shape.equalsIgnoreCase("bg10") ) {
            	is = getResources().openRawResource(R.raw.s10);                     
            }
            
            if ( is != null) {
                mNyan = Movie.decodeStream(is);
                mNyanDuration = mNyan.duration();
                try { is.close(); } catch (IOException e) { }
                is = null;
            }	
            
            // Recomputed so that a newly chosen GIF of a different size still fills the current
            // surface.
            mScaleX = width  / (1.f * mNyan.width());
			mScaleY = height / (1.f * mNyan.height());
            
		    mWhen= -1;
		    
		    soundEnabled = prefs.getBoolean("soundEnabled", true);
			if(soundEnabled){
				volume = mPrefs.getFloat("volume", 1.0f);
		    	sound = prefs.getString("optionSound",getString(R.string.firstSound));
		    	if (sound.equalsIgnoreCase("sound_1") ){
		    		soundResId = R.raw.sound_1;    		
		    	}else if(sound.equalsIgnoreCase("sound_2") ){
		    		soundResId = R.raw.sound_2; 
		    	}else if(sound.equalsIgnoreCase("sound_3") ){
		    		soundResId = R.raw.sound_3; 
		    	}
				
				if (mediaPlayer != null){
					mediaPlayer.reset();
					mediaPlayer.release();
				}
		    	// The replacement player is not started here. While the wallpaper stays visible,
		    	// the new sound begins at the next onVisibilityChanged(true).
		    	mediaPlayer = MediaPlayer.create(getApplicationContext(),
			    			soundResId);
		    	   	
			    mediaPlayer.setVolume(volume, volume);
			    mediaPlayer.setLooping(true);
				
		    	}else if(mediaPlayer != null && (mediaPlayer.isPlaying())) {
		            try {
		            	mediaPlayer.pause();
		            } catch (Exception e) {
		                e.printStackTrace();
		            }
		    }
		    
		    if(RainDropSpeed.equals("normal") ) {
				brzinaRainDrops=2;
			}else if(RainDropSpeed.equals("slow")){
				brzinaRainDrops=0;
			}else if(RainDropSpeed.equals("fast")){
				brzinaRainDrops=4;
			}
			
		    // The element list is rebuilt from the current preferences on every change, in the
		    // portrait layout.
		    if ( elements != null){
				elements = null;
			}		   
		    
			elements = new ArrayList<Elements>();	         	
			// Clearing the flag means the next onSurfaceChanged with w > h doubles the new
			// elements' startX.
			landscape=false;
		    AddElements();
			    
		}			    
	}
}
