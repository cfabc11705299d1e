/*
 * Settings screen for a live wallpaper that loads one of four preference layouts, chosen by a
 * string resource, and shows ads from several networks around them. onCreate reads YES/NO flags
 * and provider-order arrays from resources, starts a banner waterfall, then gives each preference
 * found in the layout a listener that calls prefChangeAction, which counts changes and starts an
 * interstitial waterfall on every Nth one. Both waterfalls walk a shared index through an order
 * array: each provider method either loads its ad or calls back into the waterfall, and ad-failure
 * callbacks do the same. When a network is up, a back press runs the interstitial waterfall with
 * the exit event, and the exit paths call finish().
 */
package com.LanmeTor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Registered as a listener on the shared preferences, but onSharedPreferenceChanged has an empty
 * body; the per-preference change listeners set in onCreate drive the ad logic instead.
 */
public class WallpaperSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Holds the live instance set in onCreate; onDestroy clears it only while it still points at
	 * this activity, so a newer instance that assigned itself before the old one was destroyed
	 * stays referenced.
	 */
	public static Activity Settings;
	private MediaPlayer mediaPlayer;

	/**
	 * Test device IDs added to the AdMob banner request and to the interstitial request built in
	 * showAdMobInterstitial; the reload request in showAdMobInterstitialOnExit uses a fresh
	 * builder without them.
	 */
	public static ArrayList<String> adMobTestDevices = new ArrayList<String>();
	static {
		adMobTestDevices.add("FEA3FDAABFB87801BA485C5D348288AD");
		adMobTestDevices.add("6FAE83011594A5B1F6D1CB75C9F24E6D");
		adMobTestDevices.add("FEA3FDAABFB87801BA485C5D348288AD");
	}

	/**
	 * Loaded in onCreate from keys Selektovano, Brojac (default 5) and Reklama (default 0);
	 * izabrano is read again on back press.
	 */
	SharedPreferences prefs;
	public 	boolean ShowBg;
	public int TrecaReklama;
	public boolean izabrano;
	int brojac;
	CheckBoxPreference Raindrops, optionSettings, soundEnabled;
	ListPreference speed, density, rainSpeed, rainDensity, dropsSpeed, dropsDensity, sound;
	CheckBoxPreference parralax;
	PartSelectableList bgDialog;
	SoundDialogPreference soundDialog;
	VolumeDialogPreference volumeDialog;

	
	// ovi flagovi se sada definisu u recource/values/strings.xml
	// vezani su za prisustvo baner oglasa u podesavanjima
	boolean useAdMobBanner  = false;
	boolean useFacebookBanner  = false;
	
	// ovi flagovi se sada definisu u recource/values/strings.xml
	// vezani su za prisustvo interstitial oglasa u podesavanjima
	boolean useAdMobInterstitial = false;
	boolean useMobileCoreInterstitial = false;
	boolean useFacebookInterstitial = false;
	
	// tip dogadjaja koji je okidac za prikazivanje INTERSTITIALA
	int interstitialEvent = MainActivity.INTERSTITIAL_EVENT_NONE;

	com.facebook.ads.AdView fbAdView;
	AdView adMobAdView;
	
	AdRequest adMobAdRequest;
	InterstitialAd adMobInterstitialAd;
	com.facebook.ads.InterstitialAd fbInterstitialAd;
	
	/**
	 * Position of the next provider to try in bannerOrder and interstitialOrder. Each attempt
	 * increments it before dispatching, so a failure callback that re-enters the waterfall moves
	 * to the next entry instead of retrying the same one.
	 */
	int currentBannerProviderIndex;
	int currentInterstitialProviderIndex;
	
	/**
	 * Screen diagonal in inches, computed in onCreate; below 6 it locks portrait and picks the
	 * 50-pixel-high Facebook banner instead of the 90 one.
	 */
	double inches;
	
	String [] bannerOrder;
	String [] interstitialOrder;
	/**
	 * Points at one of the per-event whitelists, and a provider runs only if its exact name
	 * appears in it. It is null until prefChangeAction or onBackPressed assigns it, so the
	 * interstitial waterfall must not start before one of them has run.
	 */
	String [] interstitialAllowed;
	String [] interstitialAllowedForEnterSettings;
	String [] interstitialAllowedForClicksInSettings;
	String [] interstitialAllowedForExitSettings;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// The start event and index are set, but onCreate never calls showInterstitial;
		// prefChangeAction and onBackPressed overwrite both before each waterfall.
		interstitialEvent = MainActivity.INTERSTITIAL_EVENT_APP_START;
		currentInterstitialProviderIndex = 0;

		// Each flag is true only when its string resource equals YES ignoring case; any other
		// value turns that provider off, and the waterfall then skips it.
		if (getString(R.string.useAdMobBanner).equalsIgnoreCase("YES"))
			useAdMobBanner = true;
		else
			useAdMobBanner = false;
		
		if (getString(R.string.useFacebookBanner).equalsIgnoreCase("YES"))
			useFacebookBanner = true;
		else
			useFacebookBanner = false;

		if (getString(R.string.useAdMobInterstitial).equalsIgnoreCase("YES"))
			useAdMobInterstitial = true;
		else
			useAdMobInterstitial = false;
		
		if (getString(R.string.useMobileCoreInterstitial).equalsIgnoreCase("YES"))
			useMobileCoreInterstitial = true;
		else
			useMobileCoreInterstitial = false;

		if (getString(R.string.useFacebookInterstitial).equalsIgnoreCase("YES"))
			useFacebookInterstitial = true;
		else
			useFacebookInterstitial = false;


		// Order arrays list provider names tried first to last, matched ignoring case; for
		// example, bannerOrder {Facebook, AdMob} tries Facebook first and falls to AdMob from its
		// onError callback.
		bannerOrder = getResources().getStringArray(R.array.bannerOrder);
		interstitialOrder = getResources().getStringArray(R.array.interstitialOrder);
		interstitialAllowedForEnterSettings = getResources().getStringArray(R.array.interstitialAllowedForEnterSettings);
		interstitialAllowedForClicksInSettings = getResources().getStringArray(R.array.interstitialAllowedForClicksInSettings);
		interstitialAllowedForExitSettings = getResources().getStringArray(R.array.interstitialAllowedForExitSettings);
		
		currentBannerProviderIndex = 0;
		currentInterstitialProviderIndex = 0;
		
		// MobileCore must be initialised before showMobileCoreInterstitial or refreshOffers in
		// onResume can run.
		MobileCore.init(this, this.getString(R.string.mobileCoreHash), MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.ALL_UNITS);
		
			// The banner layout must be set before showBanner, because the banner methods look up
			// R.id.main2, R.id.banner and R.id.adView in it.
			setContentView(R.layout.banner);
		
        DisplayMetrics dm = getBaseContext().getResources().getDisplayMetrics();
		Settings = this;
		
		// dijagonala ekrana u incima; manji uredjaji rade samo u portretu
		inches = Math.sqrt(dm.widthPixels * dm.widthPixels + dm.heightPixels * dm.heightPixels) / dm.densityDpi;
		if(inches < 6)
         	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		showBanner();
		

		// The same preferences file is opened twice: directly to read the stored counters, then
		// through the PreferenceManager so the preference screens save into it. The listener is
		// registered on both handles, and onDestroy unregisters the PreferenceManager one.
		prefs = getSharedPreferences(MainActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		prefs.registerOnSharedPreferenceChangeListener(this);
		izabrano = prefs.getBoolean("Selektovano", false);	
		brojac = prefs.getInt("Brojac", 5);	
		TrecaReklama = prefs.getInt("Reklama", 0);
		
		getPreferenceManager().setSharedPreferencesName(MainActivity.SHARED_PREFS_NAME);
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		
		// A particles_mode value matching none of the four names adds no preferences, so every
		// findPreference below returns null and no listener is attached.
		if(getString(R.string.particles_mode).equalsIgnoreCase("GIF_CLEAN"))
			addPreferencesFromResource(R.xml.wp_settings_gif_clean);
		else if(getString(R.string.particles_mode).equalsIgnoreCase("GIF_DROPS"))
			addPreferencesFromResource(R.xml.wp_settings_gif_drops);
		else if(getString(R.string.particles_mode).equalsIgnoreCase("GIF_CLEAN_SOUND"))
			addPreferencesFromResource(R.xml.wp_settings_gif_clean_sound);
		else if(getString(R.string.particles_mode).equalsIgnoreCase("GIF_DROPS_SOUND"))
			addPreferencesFromResource(R.xml.wp_settings_gif_drops_sound);
		
		
		// The same optionParallax preference is fetched again into parralax below; here only its
		// title is replaced from resources.
		CheckBoxPreference cb=(CheckBoxPreference)findPreference("optionParallax");
		if(cb!=null)
			cb.setTitle(getResources().getString(R.string.optionParallax));
		bgDialog = (PartSelectableList) findPreference("optionBackground");
		
		speed = (ListPreference) findPreference("optionSnowSpeed");
		density = (ListPreference) findPreference("optionSnowDensity");
		parralax = (CheckBoxPreference) findPreference("optionParallax");
		rainDensity = (ListPreference) findPreference("optionRainDensity");
		rainSpeed = (ListPreference) findPreference("optionRainSpeed");
		dropsDensity = (ListPreference) findPreference("optionRainDropsDensity");
		dropsSpeed = (ListPreference) findPreference("optionRainDropsSpeed");
		Raindrops = (CheckBoxPreference) findPreference("Raindrops");
		optionSettings = (CheckBoxPreference) findPreference("optionSettings");
		soundEnabled = (CheckBoxPreference) findPreference("soundEnabled");

		soundDialog=(SoundDialogPreference) findPreference("soundDialog");
		volumeDialog=(VolumeDialogPreference) findPreference("volumeDialog");
		

		
		
		// Each preference present in the loaded layout gets a listener that counts the change
		// toward an interstitial and returns true, so the new value is still saved.
		if(Raindrops != null ){
			Raindrops.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
	
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					prefChangeAction();
					return true;
				}
			});
		}
	
		if(optionSettings != null ){
			optionSettings.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
	
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					prefChangeAction();
					return true;
				}
			});
		}

		if(rainDensity != null ){
			rainDensity.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){

				public boolean onPreferenceChange(Preference preference, Object newValue) {
					prefChangeAction();
					return true;
				}
			});
		}
		
		
		if(rainSpeed != null ){
			rainSpeed.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
	
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					prefChangeAction();
					return true;
				}
			});
		}
		
		
		if(dropsDensity != null ){
			dropsDensity.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
	
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					prefChangeAction();
					return true;
				}
			});
		}
		

		if(dropsSpeed != null ){
			dropsSpeed.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
	
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					prefChangeAction();
					return true;
				}
			});
		}
		
		
		if(bgDialog != null ){
			bgDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
	
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					prefChangeAction();
					return true;
				}
			});
		}
		
		
		if(soundEnabled != null ){
			soundEnabled.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){

				public boolean onPreferenceChange(Preference preference, Object newValue) {
					prefChangeAction();
					return true;
				}
			});
		}

		if(soundDialog != null ){
			soundDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){

				public boolean onPreferenceChange(Preference preference, Object newValue) {
					prefChangeAction();
					return true;
				}
			});
		}

		if(volumeDialog != null ){
			volumeDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){

				public boolean onPreferenceChange(Preference preference, Object newValue) {
					prefChangeAction();
					return true;
				}
			});
		}

		
		if (speed != null) {
			speed
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
	
						public boolean onPreferenceChange(
								Preference preference, Object newValue) {
							prefChangeAction();
							return true;
						}
					});
		}

		if (density != null) {
			density
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
	
						public boolean onPreferenceChange(
								Preference preference, Object newValue) {
							prefChangeAction();
							return true;
						}
					});
		}

		if (parralax != null) {
			parralax
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
	
						public boolean onPreferenceChange(
								Preference preference, Object newValue) {
							prefChangeAction();
							return true;
						}
					});
		}
	}

	// svaka N-ta promena podesavanja (N iz fireOnSettingsOptionTap) pokrece interstitial
	private void prefChangeAction(){
		// Example with fireOnSettingsOptionTap set to 3: the counter goes 1, 2 with no ad; at 3, 3
		// % 3 == 0, so it resets to 0 and the click whitelist runs the waterfall. Zero or a
		// negative value turns the feature off, and a non-integer string throws
		// NumberFormatException. The counter lives on UIApplication rather than on this activity.
		if(Integer.parseInt(getString(R.string.fireOnSettingsOptionTap)) > 0){
			UIApplication.fire_counter++;
			if(( UIApplication.fire_counter  % Integer.parseInt(getString(R.string.fireOnSettingsOptionTap))) == 0){
				UIApplication.fire_counter = 0;
				interstitialEvent = MainActivity.INTERSTITIAL_EVENT_BUTTON_CLICK;
				// The waterfall restarts from the first provider on every trigger, so an earlier
				// run that stopped mid-order does not shorten this one.
				currentInterstitialProviderIndex = 0;
				interstitialAllowed = interstitialAllowedForClicksInSettings;
				showInterstitial();
			}
		}
	}

	// pokusava sledeceg provajdera iz bannerOrder
	private void showBanner(){
		// An entry other than Facebook or AdMob stops the banner waterfall without advancing, and
		// past the end no banner is shown.
		if(currentBannerProviderIndex < bannerOrder.length){
             if (bannerOrder[currentBannerProviderIndex].equalsIgnoreCase("Facebook")){
            	  currentBannerProviderIndex++;
            	  showFacebookBanner();
             }
             else if (bannerOrder[currentBannerProviderIndex].equalsIgnoreCase("AdMob")){
            	 currentBannerProviderIndex++;
         		 showAdMobBanner();
             }
		}
	}	
	
	private void showFacebookBanner(){
		if(useFacebookBanner){
				// Smaller screens get the 50-pixel-high banner and larger ones the 90-pixel one,
				// using the diagonal computed in onCreate.
				if(inches < 6.0)
				   fbAdView = new com.facebook.ads.AdView(this, getString(R.string.fbBannerPlacementId), AdSize.BANNER_HEIGHT_50);
				else
				   fbAdView = new com.facebook.ads.AdView(this, getString(R.string.fbBannerPlacementId), AdSize.BANNER_HEIGHT_90);
				    
			   // Add the ad view to your activity layout
			   ((RelativeLayout)findViewById(R.id.main2).findViewById(R.id.banner)).addView(fbAdView);
			   // Set an adListener
			   fbAdView.setAdListener(new com.facebook.ads.AdListener() {

				    @Override
				    public void onError(Ad ad, com.facebook.ads.AdError error) {
				           // A Facebook load error hands control back to showBanner, which tries
				           // the next entry in bannerOrder.
				           showBanner();
				    }

				    @Override
				    public void onAdLoaded(Ad ad) {
				    }

				    @Override
				    public void onAdClicked(Ad ad) {
				    }
				  });
	
				  AdSettings.addTestDevice("a1954a2a06c0e21173e8ed3c6d5ec37c");
				  AdSettings.addTestDevice("f0fe1a46bef130c94fec8b9a327eb9d6");
				  AdSettings.addTestDevice("312a686d460db06490380213fdaa7b21");
				  // The view is added to the layout and its listener set before loadAd, so an
				  // error during the load still reaches showBanner.
				  fbAdView.loadAd();
		}else
			showBanner();
	}
	
	private void showAdMobBanner(){
		if(useAdMobBanner){
			// Only a Play services SUCCESS status loads the AdMob banner; any other status ends
			// the waterfall with no banner and no further provider.
			int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.getApplicationContext());
			
			if (status == ConnectionResult.SUCCESS){
				initAdMobBannerAds();
			}			
		}else
			showBanner();
    
	}
	
	
	private void initAdMobBannerAds(){
		// The AdMob banner is a view already in the banner layout, unlike the Facebook banner,
		// which is created and added at runtime.
		this.adMobAdView = (AdView) findViewById(R.id.adView);

		AdRequest.Builder adReqBuilder = new AdRequest.Builder();
		for(int i = 0; i<adMobTestDevices.size(); i++){
			adReqBuilder.addTestDevice(adMobTestDevices.get(i));
		}

		this.adMobAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
			@Override
			public void onAdFailedToLoad (int errorCode){ 
				super.onAdFailedToLoad(errorCode);
				// A failed AdMob load re-enters the waterfall at the entry after AdMob.
				showBanner();
			}
		});

		this.adMobAdView.loadAd(adReqBuilder.build());

	}

	
	// pokusava sledeceg provajdera iz interstitialOrder
	private void showInterstitial(){
		// Same waterfall as showBanner(), over interstitialOrder. Callers reset the index to 0 and
		// set interstitialAllowed and interstitialEvent before calling. An entry matching none of
		// the three names is skipped. When the order ends with nothing shown, exit finishes.
		if(currentInterstitialProviderIndex < interstitialOrder.length){	
            if (interstitialOrder[currentInterstitialProviderIndex].equalsIgnoreCase("Facebook")){
            	  currentInterstitialProviderIndex++;
            	  showFacebookInterstitial();
             }
            else if (interstitialOrder[currentInterstitialProviderIndex].equalsIgnoreCase("MobileCore")){
          	 	currentInterstitialProviderIndex++;
            	showMobileCoreInterstitial();
            }
            else if(interstitialOrder[currentInterstitialProviderIndex].equalsIgnoreCase("AdMob")){
            	currentInterstitialProviderIndex++;
        		showAdMobInterstitial();
            }
            else{
            	currentInterstitialProviderIndex++;
            	// An unknown name advances and recurses right away, so an order of only unknown
            	// names reaches the end, where only the exit event finishes the activity.
            	showInterstitial();
            }
        }
		else if(interstitialEvent == MainActivity.INTERSTITIAL_EVENT_APP_EXIT)
			finish();
	}
	
	
	private void showFacebookInterstitial(){
		// The provider must be both enabled by its flag and listed in the current event's
		// whitelist; otherwise the waterfall moves on at once.
		if(useFacebookInterstitial && Arrays.asList(interstitialAllowed).contains("Facebook")){
			// The ad object is created once and reused for later events, but a new listener is set
			// on every call, so the callbacks read the current interstitialEvent.
			if(fbInterstitialAd == null){
				// Create ad.
		         fbInterstitialAd = new com.facebook.ads.InterstitialAd(this, this.getString(R.string.fbInterstitialPlacementId));
				  AdSettings.addTestDevice("a1954a2a06c0e21173e8ed3c6d5ec37c");
				  AdSettings.addTestDevice("f0fe1a46bef130c94fec8b9a327eb9d6");
				  AdSettings.addTestDevice("312a686d460db06490380213fdaa7b21");
			}
			
			// Set a listener to get notified on changes or when the user interact with the ad.
			 fbInterstitialAd.setAdListener(new InterstitialAdListener() {
				   @Override
				   public void onInterstitialDisplayed(Ad ad) {
				       // Interstitial displayed callback
				   }
	
				   @Override
				   public void onInterstitialDismissed(Ad ad) {
					   // Only the exit event closes the activity when the ad is dismissed; after a
					   // settings-click ad the user stays on the screen.
					   if(interstitialEvent == MainActivity.INTERSTITIAL_EVENT_APP_EXIT)
		    				finish();
				   }
	
				   @Override
				   public void onError(Ad ad, com.facebook.ads.AdError adError) {
				       // Ad error callback
				       showInterstitial();
				   }
	
				   @Override
				   public void onAdLoaded(Ad ad) {
					   // The ad is shown as soon as it loads. If show() throws, the exception is
					   // logged and the next provider is tried.
					   if (fbInterstitialAd!= null && fbInterstitialAd.isAdLoaded()) {
						 try{
							 fbInterstitialAd.show();
						 }catch(Exception ex){
							 Log.i("MyWallp", "FB Interstitial je ucitan ali puca pri show() :(");
							 showInterstitial();
						 }
					 }
				   }
	
				   @Override
				   public void onAdClicked(Ad ad) {
				       // Ad clicked callback
				   } 
			});
	
			 // Loading starts here; showing, failure fallback and exit all continue in the
			 // listener callbacks above.
			 fbInterstitialAd.loadAd();
		}
		else
			showInterstitial();		
	}
	
	
	private void showMobileCoreInterstitial(){
		if(useMobileCoreInterstitial && Arrays.asList(interstitialAllowed).contains("MobileCore")){		
			// The trigger passed to MobileCore follows the current event. A button-click event
			// with fireOnSetLWPBtn not set to "YES" shows nothing and tries the next provider.
			if(interstitialEvent == MainActivity.INTERSTITIAL_EVENT_APP_START) {
				MobileCore.showInterstitial(this, MobileCore.AD_UNIT_SHOW_TRIGGER.APP_START, new CallbackResponse() {
		             @Override
		             public void onConfirmation(CallbackResponse.TYPE response) {
		             }
				});
			}
			else if(interstitialEvent == MainActivity.INTERSTITIAL_EVENT_BUTTON_CLICK && this.getString(R.string.fireOnSetLWPBtn).equalsIgnoreCase("YES")){
				MobileCore.showInterstitial(this, MobileCore.AD_UNIT_SHOW_TRIGGER.BUTTON_CLICK, new CallbackResponse() {
		             @Override
		             public void onConfirmation(CallbackResponse.TYPE response) {
		             }
				});	
			}
			else if(interstitialEvent == MainActivity.INTERSTITIAL_EVENT_APP_EXIT){
				MobileCore.showInterstitial(this, MobileCore.AD_UNIT_SHOW_TRIGGER.APP_EXIT, new CallbackResponse() {
		             @Override
		             public void onConfirmation(CallbackResponse.TYPE response) {
		            		 // On exit the activity finishes on any confirmation, whatever
		            		 // response type MobileCore reports.
		            		 finish();
		             }
				});					
			}
			else
				showInterstitial();
		}else
			showInterstitial();
	}
	
	private void showAdMobInterstitial() {
		if(useAdMobInterstitial && Arrays.asList(interstitialAllowed).contains("AdMob")){

			int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.getApplicationContext());
			
			if (status == ConnectionResult.SUCCESS){
				
				// The interstitial and its request are built once and reused by the start and
				// button-click paths; the exit path builds its own request.
				if(adMobInterstitialAd == null){
										
					// Create the interstitial.
					adMobInterstitialAd = new InterstitialAd(this);
					adMobInterstitialAd.setAdUnitId(this.getString(R.string.adMobInterstitialId));

					// Create ad request.
			        AdRequest.Builder adReqBuilder = new AdRequest.Builder();
			        for(int i = 0; i<adMobTestDevices.size(); i++){
			        	adReqBuilder.addTestDevice(adMobTestDevices.get(i));
			        }
			        adMobAdRequest = adReqBuilder.build();

				}

				// Start and button-click events both load the ad and show it from onAdLoaded. Like
				// MobileCore, a button click is honoured only when fireOnSetLWPBtn is "YES";
				// otherwise, as without Play services, the next provider is tried.
				if(interstitialEvent == MainActivity.INTERSTITIAL_EVENT_APP_START){
					//Kada se App startuje kao prvo se pokazuje Interstitial oglas
					initAdMobInterstitialAds();
				}
				else if(interstitialEvent == MainActivity.INTERSTITIAL_EVENT_BUTTON_CLICK && this.getString(R.string.fireOnSetLWPBtn).equalsIgnoreCase("YES")){
					showAdMobInterstitialButtonClick();
				}
				else if(interstitialEvent == MainActivity.INTERSTITIAL_EVENT_APP_EXIT){
					//Kada se App zatvara
					showAdMobInterstitialOnExit();
				}
				else
					showInterstitial();
			}
			else
				showInterstitial();
		}
		else
			showInterstitial();
	}


	private void initAdMobInterstitialAds(){
		// A listener is attached before loading so the ad is shown as soon as it arrives, and a
		// failed load moves the waterfall to the next provider.
		adMobInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
		    @Override
		    public void onAdFailedToLoad (int errorCode){
		        super.onAdFailedToLoad(errorCode);
		       showInterstitial();
		    }

		    @Override
		    public void onAdLoaded(){
		    	super.onAdLoaded();
		      adMobInterstitialAd.show();
		    }
		});

		adMobInterstitialAd.loadAd(adMobAdRequest);		
		
	}
	
    private void showAdMobInterstitialButtonClick() {
    	// Same load-then-show flow as initAdMobInterstitialAds, used for the button-click event;
    	// it reloads with the stored request each time.
    	adMobInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
		    @Override
		    public void onAdFailedToLoad (int errorCode){
		        super.onAdFailedToLoad(errorCode);
		        showInterstitial();
		    }

		    @Override
		    public void onAdLoaded(){
		    	super.onAdLoaded();
		      adMobInterstitialAd.show();
		    }
		});

		adMobInterstitialAd.loadAd(adMobAdRequest);	
	}
	
	private void showAdMobInterstitialOnExit() {
		// If an ad is already loaded, it is shown and the activity finishes straight after show().
		if(adMobInterstitialAd != null){
			if (adMobInterstitialAd.isLoaded()) {
					adMobInterstitialAd.show();
					finish();
			}
			else{
					// Not loaded yet: a new request is started and the listener is attached
					// afterwards; its onAdLoaded does nothing, so showing is left to the timer
					// below.
					AdRequest adReq = new AdRequest.Builder().build();
					adMobInterstitialAd.loadAd(adReq);
					
					adMobInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
					    @Override
					    public void onAdFailedToLoad (int errorCode){
					        super.onAdFailedToLoad(errorCode);
					        // A failed load passes control to the next provider, but the timer
					        // below still runs and calls finish when it ends.
					        showInterstitial();
					    }
		
					    @Override
					    public void onAdLoaded(){
					    	super.onAdLoaded();
					    	
					    }
					});
					
					// kratko cekanje da se oglas ucita, pa izlazak
			        new CountDownTimer(1200, 600) {
			            public void onTick(long millisUntilFinished) {
			            }
			
			            public void onFinish() {
							if(adMobInterstitialAd != null) {
								if (adMobInterstitialAd.isLoaded()) {
										adMobInterstitialAd.show();
								}
							}
							finish();
			        	}
		    		}.start();
			}
		}else{
			finish();
		}
	}
	
	/**
	 * Returns true only when an active network exists and reports itself connected; with no active
	 * network the info is null and the result is false.
	 */
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		 // Offers are refreshed on every resume, including the first one after onCreate.
		 MobileCore.refreshOffers();

	}

	@Override
	protected void onDestroy() {
		// Unregisters the PreferenceManager handle registered in onCreate and destroys every ad
		// object that was created, before the activity reference is released.
		getPreferenceManager().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);

		// Destroy ad view
		if(fbAdView != null)
			fbAdView.destroy();

		// Destroy interstitial ad
		if(fbInterstitialAd != null)
			fbInterstitialAd.destroy();
		
		if(adMobAdView != null)
			adMobAdView.destroy();

		// The static reference is cleared only if no newer instance has replaced it.
		if(Settings == this)
			Settings = null;
		
		super.onDestroy();
	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,String key) {
	}

	@Override
	public void onBackPressed() {
		// Re-reads the Selektovano flag from storage, since the preference screens may have
		// changed it while this activity was open.
		izabrano = (getSharedPreferences(MainActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE)).getBoolean("Selektovano", false);	
			
		getPreferenceManager().getSharedPreferences().edit().apply();
		
		// When online, super.onBackPressed() is skipped. The activity then closes where an
		// exit-ad path, or the end of the chain, calls finish().
		if (isNetworkAvailable()){
			interstitialEvent = MainActivity.INTERSTITIAL_EVENT_APP_EXIT;
			currentInterstitialProviderIndex = 0;
			// The exit whitelist limits which providers may show on leaving; when offline, no ad
			// is tried and the default back handling closes the screen.
			interstitialAllowed = interstitialAllowedForExitSettings;
			showInterstitial();
		}
		else
			super.onBackPressed();
	}
}
