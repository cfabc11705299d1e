/*
 * Runs the fullscreen home screen of a live wallpaper app. onCreate reads YES/NO provider switches
 * and provider order arrays from string resources, starts the app-start interstitial, picks one of
 * four layouts, and selects the wallpaper component named by particles_mode while disabling the
 * other three. It then requests a banner and wires touch handlers on the buttons. Banners and
 * interstitials each run a waterfall: the show method reads the provider at the current index,
 * advances the index, and calls that provider, whose failure callback re-enters the waterfall.
 * interstitialEvent and interstitialAllowed are set before each interstitial waterfall, and they
 * decide whether a closed ad or an exhausted order finishes the activity, opens the wallpaper
 * picker through goChangeWallpaper, or does nothing.
 */
package com.LanmeTor;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;
import com.ironsource.mobilcore.MobileCore.AD_UNITS;
import com.ironsource.mobilcore.MobileCore.AD_UNIT_SHOW_TRIGGER;
import com.ironsource.mobilcore.MobileCore.LOG_TYPE;
import com.valdario.engine.GifDropsSoundWallpaperActivity;
import com.valdario.engine.GifDropsWallpaperActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds all ad state in instance fields, so a waterfall started by one event keeps reading and
 * advancing the same indexes until it ends.
 */
public class MainActivity extends Activity {

	LinearLayout mainL;

	int orientation; // 0 - portrait, 1 - landscape

	RelativeLayout themeR;

	TextView rateLabelT;
	TextView shareLabelT;
	TextView moreLabelT;
	TextView faceLabelT;
	TextView twitterLabelT;
	TextView googleLabelT;

	TextView setT;

	public static String SHARED_PREFS_NAME;
	/**
	 * Mirrors the "PrviPut" preference, which defaults to true. It is true only until the first
	 * launch schedules the alarm and stores false.
	 */
	public boolean prviPut;

	BroadcastReceiver br;
	PendingIntent pi;

	/**
	 * Wallpaper component handed to the live wallpaper picker in goChangeWallpaper. onCreate sets
	 * it from particles_mode, and it stays null if that string matches none of the four modes.
	 */
	ComponentName componentToStart;

	// Facebook banner
	com.facebook.ads.AdView fbAdView;
	// AdMob banner
	AdView adMobAdView;
	// AdMob fullscreen
	InterstitialAd adMobInterstitialAd;
	/**
	 * Built once, together with adMobInterstitialAd, from the test-device list, and reused for
	 * every later interstitial load that goes through initAdMobInterstitialAds or
	 * showAdMobInterstitialGoChangeWallpaper.
	 */
	AdRequest adMobAdRequest;
	// Facebook fullscreen
	com.facebook.ads.InterstitialAd fbInterstitialAd;

	/**
	 * Provider names read from resource arrays. The order arrays are matched case-insensitively
	 * against "Facebook", "AdMob" and "MobileCore".
	 */
	String[] bannerOrder;
	String[] interstitialOrder;
	String[] interstitialAllowedForStartApp;
	String[] interstitialAllowedForExitApp;
	String[] interstitialAllowedForSetBackground;
	/**
	 * Points at one of the three per-event lists. A provider is shown only if its exact name is in
	 * this list, because List.contains compares case-sensitively, unlike the order matching.
	 */
	String[] interstitialAllowed;

	/**
	 * Each flag is true only when its resource string equals YES in any letter case. A disabled
	 * provider is skipped, and the waterfall moves on to the next entry.
	 */
	boolean useAdMobBanner = false;
	boolean useFacebookBanner = false;
	boolean useAdMobInterstitial = false;
	boolean useMobileCoreInterstitial = false;
	boolean useFacebookInterstitial = false;

	/**
	 * Index of the next entry to try. Every provider branch increments the index before calling
	 * out, so a failure callback that re-enters the waterfall resumes at the following entry.
	 */
	int currentBannerProviderIndex;
	int currentInterstitialProviderIndex;

	/**
	 * Identifies what started the current interstitial waterfall. Only APP_EXIT and BUTTON_CLICK
	 * have a follow-up action when an ad closes or no ad is shown.
	 */
	public static int INTERSTITIAL_EVENT_NONE = 0;
	public static int INTERSTITIAL_EVENT_APP_START = 1;
	public static int INTERSTITIAL_EVENT_APP_EXIT = 2;
	public static int INTERSTITIAL_EVENT_BUTTON_CLICK = 3;

	/**
	 * Set by onCreate, the set button and onBackPressed right before showInterstitial.
	 * showAdMobInterstitialGoChangeWallpaper sets it back to NONE.
	 */
	int interstitialEvent = INTERSTITIAL_EVENT_NONE;

	// AdMob test uređaji
	public static ArrayList<String> adMobTestDevices = new ArrayList<String>();
	static {
		// Each id is added as a test device to every AdMob request builder that loops over this
		// list.
		adMobTestDevices.add("FEA3FDAABFB87801BA485C5D348288AD");
		adMobTestDevices.add("6FAE83011594A5B1F6D1CB75C9F24E6D");
		adMobTestDevices.add("FEA3FDAABFB87801BA485C5D348288AD");
	}

	TextView setI;

	/**
	 * Screen diagonal estimated in onCreate. A value below 6.0 locks portrait and selects the
	 * height-50 Facebook banner instead of the height-90 one.
	 */
	double inches;

	/**
	 * Bound to the thread that constructs the activity. It is used only to delay the AdMob
	 * interstitial show by 2000 ms.
	 */
	final Handler handler = new Handler();

	/**
	 * Returns true only when an active network exists and reports itself as connected.
	 * getActiveNetworkInfo returns null when there is no default network.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected())
			return true;
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content view is set, so this runs ahead of
		// the setContentView calls below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// With APP_START, an exhausted waterfall and a dismissed Facebook ad both lead to no
		// action, since nothing waits on the start-up ad.
		interstitialEvent = INTERSTITIAL_EVENT_APP_START;

		currentInterstitialProviderIndex = 0;

		// Čitaj iz stringova da li je dopušten prikaz bannera za svaki pojedini
		// oglašivač
		if (getString(R.string.useAdMobBanner).equalsIgnoreCase("YES"))
			useAdMobBanner = true;
		else
			useAdMobBanner = false;
		// Any value other than YES, such as NO or an empty string, turns the provider off.
		if (getString(R.string.useFacebookBanner).equalsIgnoreCase("YES"))
			useFacebookBanner = true;
		else
			useFacebookBanner = false;
		// Čitaj iz stringova da li je dopušten prikaz interstitiala za svaki
		// pojedini oglašivač
		if (getString(R.string.useAdMobInterstitial).equalsIgnoreCase("YES"))
			useAdMobInterstitial = true;
		else
			useAdMobInterstitial = false;
		if (getString(R.string.useMobileCoreInterstitial).equalsIgnoreCase(
				"YES"))
			useMobileCoreInterstitial = true;
		else
			useMobileCoreInterstitial = false;
		if (getString(R.string.useFacebookInterstitial).equalsIgnoreCase("YES"))
			useFacebookInterstitial = true;
		else
			useFacebookInterstitial = false;

		// Stavi redoslijede prikaza bannera i interstitialsa
		bannerOrder = getResources().getStringArray(R.array.bannerOrder);
		// The order arrays are read before the first showInterstitial and showBanner calls, which
		// index into them.
		interstitialOrder = getResources().getStringArray(
				R.array.interstitialOrder);

		// Stavi redoslijede prikaza interstitialsa za različite evente
		interstitialAllowedForStartApp = getResources().getStringArray(
				R.array.interstitialAllowedForStartApp);
		// One allow-list per event. Which list is active is chosen by pointing interstitialAllowed
		// at it.
		interstitialAllowedForSetBackground = getResources().getStringArray(
				R.array.interstitialAllowedForSetBackground);
		interstitialAllowedForExitApp = getResources().getStringArray(
				R.array.interstitialAllowedForExitApp);

		currentBannerProviderIndex = 0;
		currentInterstitialProviderIndex = 0;

		// Init MobileCore
		MobileCore.init(this, getString(R.string.mobileCoreHash),
				LOG_TYPE.PRODUCTION, AD_UNITS.ALL_UNITS);

		// interstitialAllowed must be set before showInterstitial, because every provider method
		// checks its own name against it. This start-up waterfall runs before any layout is set,
		// and its ads arrive later through callbacks.
		interstitialAllowed = interstitialAllowedForStartApp;
		showInterstitial();

		PackageManager pm;

		/*
		 * Ovo je bilo što se tiče interstitial-a
		 */
		if (getString(R.string.showShareButtons).equalsIgnoreCase("yes")) {
			// Two switches pick the layout. showShareButtons "yes" with align LEFT gives
			// main_left, and with any other align gives main_center. Any other showShareButtons
			// value gives the matching main_no_share layout.
			if (getString(R.string.main_layout_align).equalsIgnoreCase("LEFT"))
				setContentView(R.layout.main_left);
			else
				setContentView(R.layout.main_center);
		} else {
			if (getString(R.string.main_layout_align).equalsIgnoreCase("LEFT"))
				setContentView(R.layout.main_no_share_left);
			else
				setContentView(R.layout.main_no_share_center);
		}
		pm = getApplicationContext().getPackageManager();
		// Each mode sets componentToStart and disables the three other wallpaper components with
		// DONT_KILL_APP, so the running process survives the change. The component states persist
		// across launches.
		if (getString(R.string.particles_mode).equalsIgnoreCase("GIF_CLEAN")) {
			componentToStart = new ComponentName(getApplicationContext(),
					GIFCleanWallpaperActivity.class);
			pm
					.setComponentEnabledSetting(
							new ComponentName(getApplicationContext(),
									GifDropsWallpaperActivity.class),
							PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
							PackageManager.DONT_KILL_APP);
			pm
					.setComponentEnabledSetting(
							new ComponentName(getApplicationContext(),
									GIFCleanSoundWallpaperActivity.class),
							PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
							PackageManager.DONT_KILL_APP);
			pm
					.setComponentEnabledSetting(
							new ComponentName(getApplicationContext(),
									GifDropsSoundWallpaperActivity.class),
							PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
							PackageManager.DONT_KILL_APP);
		} else if (getString(R.string.particles_mode).equalsIgnoreCase(
				"GIF_DROPS")) {
			componentToStart = new ComponentName(getApplicationContext(),
					GifDropsWallpaperActivity.class);
			pm
					.setComponentEnabledSetting(
							new ComponentName(getApplicationContext(),
									GIFCleanWallpaperActivity.class),
							PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
							PackageManager.DONT_KILL_APP);
			pm
					.setComponentEnabledSetting(
							new ComponentName(getApplicationContext(),
									GIFCleanSoundWallpaperActivity.class),
							PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
							PackageManager.DONT_KILL_APP);
			pm
					.setComponentEnabledSetting(
							new ComponentName(getApplicationContext(),
									GifDropsSoundWallpaperActivity.class),
							PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
							PackageManager.DONT_KILL_APP);
		} else if (getString(R.string.particles_mode).equalsIgnoreCase(
				"GIF_CLEAN_SOUND")) {
			componentToStart = new ComponentName(getApplicationContext(),
					GIFCleanSoundWallpaperActivity.class);
			pm
					.setComponentEnabledSetting(
							new ComponentName(getApplicationContext(),
									GIFCleanWallpaperActivity.class),
							PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
							PackageManager.DONT_KILL_APP);
			pm
					.setComponentEnabledSetting(
							new ComponentName(getApplicationContext(),
									GifDropsWallpaperActivity.class),
							PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
							PackageManager.DONT_KILL_APP);
			pm
					.setComponentEnabledSetting(
							new ComponentName(getApplicationContext(),
									GifDropsSoundWallpaperActivity.class),
							PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
							PackageManager.DONT_KILL_APP);
		} else if (getString(R.string.particles_mode).equalsIgnoreCase(
				"GIF_DROPS_SOUND")) {
			componentToStart = new ComponentName(getApplicationContext(),
					GifDropsSoundWallpaperActivity.class);
			pm
					.setComponentEnabledSetting(
							new ComponentName(getApplicationContext(),
									GIFCleanWallpaperActivity.class),
							PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
							PackageManager.DONT_KILL_APP);
			pm
					.setComponentEnabledSetting(
							new ComponentName(getApplicationContext(),
									GifDropsWallpaperActivity.class),
							PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
							PackageManager.DONT_KILL_APP);
			pm
					.setComponentEnabledSetting(
							new ComponentName(getApplicationContext(),
									GIFCleanSoundWallpaperActivity.class),
							PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
							PackageManager.DONT_KILL_APP);
		}

		// Raw pixel sizes and density are used, so the diagonal is computed for the physical
		// screen regardless of the current orientation.
		DisplayMetrics metrics = getBaseContext().getResources().getDisplayMetrics();

		float screenWidth = metrics.widthPixels;
		float screenHeight = metrics.heightPixels;

		// Diagonal pixels divided by dots per inch gives inches. For example, 1080x1920 at 480 dpi
		// gives sqrt(1166400 + 3686400) ≈ 2202.9 pixels, and 2202.9 / 480 ≈ 4.59, which is below
		// 6.0, so portrait is locked.
		inches = Math.sqrt((double) (screenWidth * screenWidth + screenHeight
				* screenHeight))
				/ metrics.densityDpi;

		mainL = (LinearLayout) findViewById(R.id.main);

		if (inches < 6.0)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Uses the metrics read before the portrait request above takes effect. A device started
		// in landscape can therefore record 1 here.
		if (metrics.widthPixels < metrics.heightPixels)
			orientation = 0;
		else
			orientation = 1;

		// Runs after setContentView, because the banner methods look up main2 and adView in the
		// chosen layout.
		showBanner();

		SharedPreferences prefs = getSharedPreferences(SHARED_PREFS_NAME,
				Context.MODE_PRIVATE);
		prviPut = prefs.getBoolean("PrviPut", true);

		// The alarm is scheduled only on the first launch. Storing false afterwards keeps later
		// launches from scheduling it again.
		if (prviPut) {
			AlarmService notificationService = new AlarmService(
					MainActivity.this);
			notificationService.startAlarm();

			prviPut = false;

			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("PrviPut", false);
			editor.commit();
			editor.apply();
		}

		themeR = (RelativeLayout) findViewById(R.id.themeR);
		// Returning true on ACTION_DOWN makes this view receive the rest of the gesture, so
		// ACTION_UP reaches this listener. DOWN highlights the view, and UP restores its color and
		// acts. Every button below repeats this pattern.
		themeR.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				boolean returnValue = true;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					themeR.setBackgroundColor(getResources().getColor(
							R.color.btn_selected_color));
					break;
				case MotionEvent.ACTION_UP:
					themeR.setBackgroundColor(getResources().getColor(
							R.color.btn_default_color));

					Intent i = new Intent(MainActivity.this,
							WallpaperSettings.class);
					// Opens the app's own settings screen. This has nothing to do with the
					// wallpaper picker reached from the set button.
					startActivity(i);

					break;
				default:
					returnValue = false;
					break;
				}
				return returnValue;
			}
		});

		rateLabelT = (TextView) findViewById(R.id.rateLabelT);
		rateLabelT.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				boolean returnValue = true;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					rateLabelT.setBackgroundColor(getResources().getColor(
							R.color.btn_selected_color));
					break;
				case MotionEvent.ACTION_UP:
					rateLabelT.setBackgroundColor(getResources().getColor(
							R.color.btn_default_color));

					// A market: URI for this app's package, resolved by whatever app handles that
					// scheme.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id="
									+ getPackageName())));

					break;
				default:
					returnValue = false;
					break;
				}
				return returnValue;
			}
		});

		shareLabelT = (TextView) findViewById(R.id.shareLabelT);
		shareLabelT.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				boolean returnValue = true;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					shareLabelT.setBackgroundColor(getResources().getColor(
							R.color.btn_selected_color));
					break;
				case MotionEvent.ACTION_UP:
					shareLabelT.setBackgroundColor(getResources().getColor(
							R.color.btn_default_color));

					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("text/plain");
					// Shares the web store link as plain text. A chooser is built on every tap, so
					// the user always picks the target app.
					share
							.putExtra(
									Intent.EXTRA_TEXT,
									"https://play.google.com/store/apps/details?id="+ getPackageName());
					startActivity(Intent.createChooser(share, "Share Text"));

					break;
				default:
					returnValue = false;
					break;
				}
				return returnValue;
			}
		});

		moreLabelT = (TextView) findViewById(R.id.moreLabelT);
		moreLabelT.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				boolean returnValue = true;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					moreLabelT.setBackgroundColor(getResources().getColor(
							R.color.btn_selected_color));
					break;
				case MotionEvent.ACTION_UP:
					moreLabelT.setBackgroundColor(getResources().getColor(
							R.color.btn_default_color));

					Intent intent = new Intent(
							Intent.ACTION_VIEW);
					// The moreWallpapers string is used directly as the URI to view.
					intent.setData(Uri
							.parse(getString(R.string.moreWallpapers)));
					startActivity(intent);

					break;
				default:
					returnValue = false;
					break;
				}
				return returnValue;
			}
		});

		/*
		 * Ako je faceLabelT, twitterLabelT ili googleLabelT null, taj gumb
		 * nije u layoutu
		 */

		faceLabelT = (TextView) findViewById(R.id.faceLabelT);
		if (faceLabelT != null) {
			faceLabelT.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					boolean returnValue = true;
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						faceLabelT.setBackgroundColor(getResources()
								.getColor(R.color.btn_selected_color));
						break;
					case MotionEvent.ACTION_UP:
						faceLabelT.setBackgroundColor(getResources()
								.getColor(R.color.btn_default_color));

						// Tries the app deep link first, using the faceID string as the page id.
						String urlFb = "fb://page/"
								+ getString(R.string.faceID);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(urlFb));
						final PackageManager packageManager = getPackageManager();
						List<ResolveInfo> list = packageManager
								.queryIntentActivities(intent,
										PackageManager.MATCH_DEFAULT_ONLY);
						if (list.size() == 0) {
							String urlBrowser = "https://www.facebook.com/"
									+ getString(R.string.faceChannel);
							intent.setData(Uri.parse(urlBrowser));
						}
						startActivity(intent);

						break;
					default:
						returnValue = false;
						break;
					}
					return returnValue;
				}
			});
		}

		twitterLabelT = (TextView) findViewById(R.id.twitterLabelT);
		if (twitterLabelT != null) {
			twitterLabelT.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					boolean returnValue = true;
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						twitterLabelT.setBackgroundColor(getResources()
								.getColor(R.color.btn_selected_color));
						break;
					case MotionEvent.ACTION_UP:
						twitterLabelT.setBackgroundColor(getResources()
								.getColor(R.color.btn_default_color));

						// Unlike the Facebook button, this button detects a missing handler by
						// catching the exception thrown by startActivity, rather than by querying
						// the package manager first.
						try {
							Intent intent = new Intent(
									Intent.ACTION_VIEW,
									Uri
											.parse("twitter://user?screen_name="
													+ getString(R.string.twitterUserName)));
							startActivity(intent);
						} catch (Exception e) {
							// no Twitter app, revert to browser
							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("https://twitter.com/#!/"
											+ getString(R.string.twitterUserName))));
						}

						break;
					default:
						returnValue = false;
						break;
					}
					return returnValue;
				}
			});
		}

		googleLabelT = (TextView) findViewById(R.id.googleLabelT);
		if (googleLabelT != null) {
			googleLabelT.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					boolean returnValue = true;
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						googleLabelT.setBackgroundColor(getResources()
								.getColor(R.color.btn_selected_color));
						break;
					case MotionEvent.ACTION_UP:
						googleLabelT.setBackgroundColor(getResources()
								.getColor(R.color.btn_default_color));

						// Opens the community page built from googlePlusId. This button has no app
						// deep link.
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("https://plus.google.com/communities/"
										+ getString(R.string.googlePlusId))));

						break;
					default:
						returnValue = false;
						break;
					}
					return returnValue;
				}
			});
		}

		setT = (TextView) findViewById(R.id.setT);
		setT.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				boolean returnValue = true;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					setT.setBackgroundColor(getResources().getColor(
							R.color.btn_selected_color));
					break;
				case MotionEvent.ACTION_UP:
					setT.setBackgroundColor(getResources().getColor(
							R.color.btn_default_color));
					// Offline, the interstitial step is skipped and the wallpaper screen opens
					// directly. Online, the interstitial chain opens it, after an ad or when none
					// is shown.
					if (isNetworkAvailable()) {
						interstitialEvent = INTERSTITIAL_EVENT_BUTTON_CLICK;
						// Resets the index, since the previous waterfall may have left it past the
						// end of interstitialOrder. Without the reset, this tap would go straight
						// to the no-ad branch.
						currentInterstitialProviderIndex = 0;
						interstitialAllowed = interstitialAllowedForSetBackground;
						showInterstitial();
					} else
						goChangeWallpaper();
					break;
				default:
					returnValue = false;
					break;
				}

				return returnValue;

			}
		});

	}

	void disableOtherComponents() {
	}

	/* procedure for showing BANNERS */
	private void showBanner() {

		// An entry that is neither name stops the banner waterfall, unlike showInterstitial, which
		// skips it. For example, with {Facebook, AdMob}, index 0 becomes 1 and Facebook loads. On
		// error, showBanner reads AdMob and sets the index to 2. If AdMob also fails, 2 equals the
		// length, and no banner is shown.
		if (currentBannerProviderIndex < bannerOrder.length) {
			if (bannerOrder[currentBannerProviderIndex]
					.equalsIgnoreCase("Facebook")) {
				currentBannerProviderIndex++;
				showFacebookBanner();
			} else if (bannerOrder[currentBannerProviderIndex]
					.equalsIgnoreCase("AdMob")) {
				currentBannerProviderIndex++;
				showAdMobBanner();
			}
		}
	}

	private void showFacebookBanner() {

		// When disabled, control passes straight to the next banner provider without creating a
		// view.
		if (useFacebookBanner) {

			if (inches < 6.0)
				fbAdView = new com.facebook.ads.AdView(this,
						getString(R.string.fbBannerPlacementId),
						AdSize.BANNER_HEIGHT_50);
			else
				fbAdView = new com.facebook.ads.AdView(this,
						getString(R.string.fbBannerPlacementId),
						AdSize.BANNER_HEIGHT_90);

			// The view is attached to the main2 container of the current layout before loading, so
			// it displays as soon as the ad arrives.
			RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.main2);
			adContainer.addView(fbAdView);

			fbAdView.setAdListener(new AdListener() {
				@Override
				public void onError(Ad ad, AdError error) {
					// A failed load hands over to the next entry in bannerOrder. Its view stays in
					// the container.
					showBanner();
				}

				@Override
				public void onAdLoaded(Ad ad) {
				}

				@Override
				public void onAdClicked(Ad ad) {
				}
			});

			// Test devices are registered before loadAd, so the request they affect is the one
			// that follows.
			AdSettings.addTestDevice("a1954a2a06c0e21173e8ed3c6d5ec37c");
			AdSettings.addTestDevice("f0fe1a46bef130c94fec8b9a327eb9d6");
			AdSettings.addTestDevice("312a686d460db06490380213fdaa7b21");

			// Request an ad
			fbAdView.loadAd();
		} else
			showBanner();

	}

	private void showAdMobBanner() {
		if (useAdMobBanner) {
			// Show AdMob banner ads only if Google Play Services is available
			int status = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(getApplicationContext());
			// Without Play Services, no AdMob banner is requested and no later provider is tried
			// either.
			if (status == ConnectionResult.SUCCESS)
				initAdMobBannerAds();
		} else
			showBanner();
	}

	private void initAdMobBannerAds() {
		// Relies on the chosen layout containing a view with id adView. Unlike the Facebook
		// banner, this view is not created here.
		adMobAdView = (AdView) this.findViewById(R.id.adView);
		AdRequest.Builder adReqBuilder = new AdRequest.Builder();
		for (int i = 0; i < adMobTestDevices.size(); ++i) {
			adReqBuilder.addTestDevice(adMobTestDevices.get(i));
		}

		// The listener is attached before loadAd, so a failure on this request falls through to
		// the next banner provider.
		adMobAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				showBanner();
			}
		});
		adMobAdView.loadAd(adReqBuilder.build());
	}

	/* procedure for showing INTERSTITIALS */
	private void showInterstitial() {

		// Same waterfall as showBanner, over interstitialOrder. Callers reset
		// currentInterstitialProviderIndex to 0 and point interstitialAllowed at the list for
		// their event before calling. An unknown entry is skipped. Once the index reaches the end
		// of the order with nothing shown, the event goes ahead without an ad: exit finishes, the
		// set button opens the wallpaper screen.
		if (currentInterstitialProviderIndex < interstitialOrder.length) {
			if (interstitialOrder[currentInterstitialProviderIndex]
					.equalsIgnoreCase("Facebook")) {
				currentInterstitialProviderIndex++;
				showFacebookInterstitial();
			} else if (interstitialOrder[currentInterstitialProviderIndex]
					.equalsIgnoreCase("MobileCore")) {
				currentInterstitialProviderIndex++;
				showMobileCoreInterstitial();
			} else if (interstitialOrder[currentInterstitialProviderIndex]
					.equalsIgnoreCase("AdMob")) {
				currentInterstitialProviderIndex++;
				showAdMobInterstitial();
			} else {
				currentInterstitialProviderIndex++;
				showInterstitial();
			}
		} else if (interstitialEvent == INTERSTITIAL_EVENT_APP_EXIT)
			finish();
		else if (interstitialEvent == INTERSTITIAL_EVENT_BUTTON_CLICK)
			goChangeWallpaper();
	}

	private void showFacebookInterstitial() {

		// Runs only if the provider is enabled and "Facebook" is in the current event's
		// allow-list. Otherwise control goes straight to the next interstitial provider.
		if (useFacebookInterstitial)
			if (Arrays.asList(interstitialAllowed).contains("Facebook")) {

				// Created once and reused for later events. The listener is replaced on every
				// call, so callbacks act on the event that is current when they fire.
				if (fbInterstitialAd == null) {
					fbInterstitialAd = new com.facebook.ads.InterstitialAd(
							this, getString(R.string.fbInterstitialPlacementId));

					AdSettings.addTestDevice("a1954a2a06c0e21173e8ed3c6d5ec37c");
					AdSettings.addTestDevice("f0fe1a46bef130c94fec8b9a327eb9d6");
					AdSettings.addTestDevice("312a686d460db06490380213fdaa7b21");
				}

				fbInterstitialAd
						.setAdListener(new com.facebook.ads.InterstitialAdListener() {
							@Override
							public void onInterstitialDisplayed(Ad ad) {
								// Interstitial ad displayed callback
							}

							@Override
							public void onInterstitialDismissed(Ad ad) {
								// Closing the ad completes the pending action. For APP_START there
								// is no action.
								if (interstitialEvent == INTERSTITIAL_EVENT_APP_EXIT)
									finish();
								else if (interstitialEvent == INTERSTITIAL_EVENT_BUTTON_CLICK)
									goChangeWallpaper();
							}

							@Override
							public void onError(Ad ad, AdError adError) {
								// Ad error callback
								showInterstitial();
							}

							// The ad is shown as soon as it loads. If show throws, the waterfall
							// moves on as if the load had failed.
							@Override
							public void onAdLoaded(Ad ad) {
								// Interstitial ad is loaded and ready to be
								// displayed
								// Show the ad

								if (fbInterstitialAd != null
										&& fbInterstitialAd.isAdLoaded()) {
									try {
										fbInterstitialAd.show();
									} catch (Exception e) {
										Log
												.i("MyWallp",
														"FB Interstitial je ucitan ali puca pri show() :(");
										showInterstitial();
									}
								}

							}

							@Override
							public void onAdClicked(Ad ad) {
								// Ad clicked callback
							}
						});

				// Invoke loading an ad
				fbInterstitialAd.loadAd();

			} else
				showInterstitial();
		else
			showInterstitial();
	}

	private void showMobileCoreInterstitial() {

		if (useMobileCoreInterstitial)
			if (Arrays.asList(interstitialAllowed).contains("MobileCore")) {
				// Only these three event and setting combinations show anything. Otherwise the
				// next provider is tried.
				if (interstitialEvent == INTERSTITIAL_EVENT_APP_START) {
					// For app start, the confirmation callback is empty because nothing waits on
					// it. The button and exit variants below open the picker or finish from inside
					// their callbacks.
					MobileCore.showInterstitial(MainActivity.this,
							AD_UNIT_SHOW_TRIGGER.APP_START,
							new CallbackResponse() {
								@Override
								public void onConfirmation(
										final CallbackResponse.TYPE response) {

								}
							});
				} else if (interstitialEvent == INTERSTITIAL_EVENT_BUTTON_CLICK
						&& getString(R.string.fireOnSetLWPBtn)
								.equalsIgnoreCase("YES")) {
					MobileCore.showInterstitial(MainActivity.this,
							AD_UNIT_SHOW_TRIGGER.BUTTON_CLICK,
							new CallbackResponse() {
								@Override
								public void onConfirmation(
										final CallbackResponse.TYPE response) {
									goChangeWallpaper();
								}
							});
				} else if (interstitialEvent == INTERSTITIAL_EVENT_APP_EXIT) {
					MobileCore.showInterstitial(MainActivity.this,
							AD_UNIT_SHOW_TRIGGER.APP_EXIT,
							new CallbackResponse() {
								@Override
								public void onConfirmation(
										final CallbackResponse.TYPE response) {
									finish();
								}
							});
				} else
					showInterstitial();
			} else
				showInterstitial();
		else
			showInterstitial();
	}

	private void showAdMobInterstitial() {

		if (useAdMobInterstitial)
			if (Arrays.asList(interstitialAllowed).contains("AdMob")) {
				// Only a set-button tap with fireOnSetLWPBtn YES reaches the Play Services check.
				// Every other event goes to the next provider.
				if (interstitialEvent == INTERSTITIAL_EVENT_BUTTON_CLICK
						&& getString(R.string.fireOnSetLWPBtn)
								.equalsIgnoreCase("YES")) {
					int status = GooglePlayServicesUtil
							.isGooglePlayServicesAvailable(getApplicationContext());
					// Without Play Services the next provider is tried.
					if (status == ConnectionResult.SUCCESS) {
						// The ad object and its request are built once and reused by later taps.
						if (adMobInterstitialAd == null) {
							adMobInterstitialAd = new InterstitialAd(this);
							adMobInterstitialAd
									.setAdUnitId(getString(R.string.adMobInterstitialId));
							AdRequest.Builder adReqBuilder = new AdRequest.Builder();
							for (int i = 0; i < adMobTestDevices.size(); ++i) {
								adReqBuilder.addTestDevice(adMobTestDevices
										.get(i));
							}
							adMobAdRequest = adReqBuilder.build();
						}
						// Sends the request to the helper for the current event: show on load,
						// open the wallpaper picker right away, or show on exit.
						if (interstitialEvent == INTERSTITIAL_EVENT_APP_START)
							initAdMobInterstitialAds();
						else if (interstitialEvent == INTERSTITIAL_EVENT_BUTTON_CLICK
								&& getString(R.string.fireOnSetLWPBtn)
										.equalsIgnoreCase("YES"))
							showAdMobInterstitialGoChangeWallpaper();
						else if (interstitialEvent == INTERSTITIAL_EVENT_APP_EXIT) {
							showAdMobInterstitialOnExit();
						}
					} else
						showInterstitial();
				}
				else {
					showInterstitial();
				}
			} else
				showInterstitial();
		else
			showInterstitial();
	}

	/**
	 * Shows the ad as soon as it loads. A failed load continues the waterfall for the current
	 * event.
	 */
	private void initAdMobInterstitialAds() {
		adMobInterstitialAd
				.setAdListener(new com.google.android.gms.ads.AdListener() {
					@Override
					public void onAdFailedToLoad(int errorCode) {
						super.onAdFailedToLoad(errorCode);
						showInterstitial();
					}

					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						// Called from the load callback, so the ad appears whenever loading
						// finishes.
						adMobInterstitialAd.show(); // Prikazi interstitial
					}
				});
		adMobInterstitialAd.loadAd(adMobAdRequest);
	}

	private void showAdMobInterstitialGoChangeWallpaper() {
		adMobInterstitialAd
				.setAdListener(new com.google.android.gms.ads.AdListener() {
					@Override
					public void onAdFailedToLoad(int errorCode) {
						super.onAdFailedToLoad(errorCode);
						// The wallpaper screen is open already: later providers only show an ad.
						interstitialEvent = INTERSTITIAL_EVENT_NONE;
						showInterstitial();
					}

					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
					}
				});
		// The load starts here, but showing does not wait on the load callback. The delayed task
		// below decides whether to show.
		adMobInterstitialAd.loadAd(adMobAdRequest);

		// After 2000 ms, the ad is shown only if it has loaded by then. An ad that loads later is
		// not shown by this call.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (adMobInterstitialAd != null
						&& adMobInterstitialAd.isLoaded())
					adMobInterstitialAd.show();
			}
		}, 2000);

		// The picker opens right away, without waiting for the ad, so the ad shown after 2000 ms
		// appears on top of it.
		goChangeWallpaper();
	}

	/**
	 * Handles the exit event. A ready ad is shown, and the activity finishes at once.
	 */
	private void showAdMobInterstitialOnExit() {

		if (adMobInterstitialAd != null) {
			if (adMobInterstitialAd.isLoaded()) {
				adMobInterstitialAd.show();
				finish();
			} else {
				// The load uses a plain request without the test-device list, unlike the other
				// AdMob requests.
				adMobInterstitialAd
						.loadAd(new AdRequest.Builder().build());
				adMobInterstitialAd
						.setAdListener(new com.google.android.gms.ads.AdListener() {
							@Override
							public void onAdFailedToLoad(int errorCode) {
								super.onAdFailedToLoad(errorCode);
								// A failure here re-enters the exit waterfall, while the timer
								// below still runs and finishes the activity.
								showInterstitial();
							}

							@Override
							public void onAdLoaded() {
								super.onAdLoaded();
							}
						});
				// Waits 1200 ms in total. The 600 ms ticks do nothing, and only onFinish acts.
				new CountDownTimer(1200, 600) {
					@Override
					public void onTick(long millisUntilFinished) {
					}

					@Override
					public void onFinish() {
						// Shows the ad only if it loaded within the 1200 ms. The activity finishes
						// in either case.
						if (adMobInterstitialAd != null
								&& adMobInterstitialAd.isLoaded())
							adMobInterstitialAd.show();
						finish();
					}
				}.start();
			}
		} else
			finish();
	}

	/*
	 * Procedure for navigating user to live wallpaper selection/setting screen
	 */
	private void goChangeWallpaper() {
		// On API 16 and up, the picker opens with componentToStart preselected. On older versions,
		// a toast of the form message1 'app_name' message2 guides the user, and the generic live
		// wallpaper chooser opens.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			Intent intent = new Intent(
					WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
					componentToStart);
			startActivity(intent);
		} else {
			int duration = Toast.LENGTH_LONG;

			Toast toast = Toast.makeText(
					this,
					getString(R.string.message1) + "'"
							+ getString(R.string.app_name) + "'"
							+ getString(R.string.message2), duration);
			toast.show();

			Intent intent = new Intent(
					WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
			startActivity(intent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Releases the ad views and the Facebook interstitial that were created, before the
		// superclass tears down the activity.
		if (fbAdView != null)
			fbAdView.destroy();
		if (fbInterstitialAd != null)
			fbInterstitialAd.destroy();
		if (adMobAdView != null)
			adMobAdView.destroy();

		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// Online, back starts the exit waterfall, and finishing happens through an ad callback,
		// the exit timer, or an exhausted order. Offline, the default back handling runs with no
		// ad.
		if (isNetworkAvailable()) {
			interstitialEvent = INTERSTITIAL_EVENT_APP_EXIT;
			currentInterstitialProviderIndex = 0;
			// Selects the exit allow-list, so only providers named in it are shown on exit.
			interstitialAllowed = interstitialAllowedForExitApp;
			showInterstitial();
		} else
			super.onBackPressed();
	}

}
