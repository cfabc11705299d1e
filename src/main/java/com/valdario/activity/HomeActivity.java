/*
 * Runs the home screen of a live-wallpaper app. It shows a loading overlay and waits for the
 * consent callback, then sets up ads from the stored user age, builds the menu from string and
 * boolean resources, and routes every menu tap through onClick. The set-wallpaper entry either
 * shows an interstitial, whose close callback onInterstitialClosed then opens the system
 * live-wallpaper preview, or opens that preview at once, for the component picked by the
 * particles_mode string. The lifecycle methods pass resume, pause and stop on to the loading
 * manager and the banner, and they skip both while these are still null before consent finishes.
 * On first run it starts AlarmService and records in shared preferences that it has done so.
 */
package com.valdario.activity;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.valdario.LiveWallpaperApplication;
import com.valdario.R;
import com.LanmeTor.GIFCleanSoundWallpaperActivity;
import com.LanmeTor.GIFCleanWallpaperActivity;
import com.valdario.engine.GifDropsSoundWallpaperActivity;
import com.valdario.engine.GifDropsWallpaperActivity;
import com.valdario.helpers.AdMobPrimitivesHelper;
import com.valdario.helpers.AppOpenManager;
import com.valdario.helpers.LoadingManager;
import com.valdario.helpers.NativeAdSettings;
import com.valdario.helpers.UMPHelper;
import com.valdario.notification.AlarmService;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Acts as the click listener for every menu entry, and as the interstitial callback, so that
 * closing an ad shown from the set entry moves on to the wallpaper preview.
 */
public class HomeActivity extends Activity implements View.OnClickListener, AdMobPrimitivesHelper.InterstitialCallback {

    /**
     * Name of the shared preferences file. onCreate reads the user age from it, and
     * initViewsAndAds reads and writes the first-run flags in it.
     */
    public static String SHARED_PREFS_NAME;
    /**
     * Wallpaper service component handed to the live-wallpaper preview. It is set only when
     * particles_mode matches one of the four known modes, and stays null otherwise.
     */
    ComponentName componentToStart;
    /**
     * True between onResume and onStop. It marks whether the screen is currently in the
     * foreground.
     */
    boolean isInActivity;
    /**
     * 0 when the display is narrower than it is tall, 1 otherwise (square or wider). It is taken
     * once from the display metrics in initViewsAndAds.
     */
    int orientation;
    /**
     * Loaded from the "PrviPut" preference (default true), then set to false once the first-run
     * work has run.
     */
    public boolean firstTime;
    LinearLayout mainL;
    RelativeLayout themeR;
    LinearLayout llButtons;
    LayoutInflater mInflater;
    TextView rateLabelT;
    TextView faceLabelT;
    TextView twitterLabelT;
    TextView googleLabelT;
    TextView instagramLabelT;
    TextView moreLabelT;
    TextView shareLabelT;
    TextView setT;
    /**
     * Created only inside initViewsAndAds, so it is null until consent completes. The lifecycle
     * methods check for that null.
     */
    private LoadingManager mLoadingManager;
    TextView txtPrivacyPolicy;
    /**
     * Banner container. It is found in initViewsAndAds, so it is null before consent, and onResume
     * and onPause skip banner work until then.
     */
    RelativeLayout rlAdViewHolder;
    View moreAppsTopSpaceItem;

    /**
     * Sets up the bare fullscreen window and a loading overlay, then hands off to the consent
     * flow, which builds everything else when it calls back.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features such as hiding the title have to be requested before setContentView.
        // Moving this call below it makes the framework throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_home);

        final android.widget.ProgressBar progressbar = findViewById(R.id.progressLoading);
        progressbar.setVisibility(View.VISIBLE);

        // The overlay is inflated with no parent and added straight onto the content root, so it
        // sits over the whole layout. The consent callback removes this same instance, which is
        // why it is held in a final local.
        final View loadingDialog = View.inflate(HomeActivity.this, R.layout.loading, null);
        android.view.ViewGroup decorIn = (android.view.ViewGroup) HomeActivity.this.getWindow().getDecorView().findViewById(android.R.id.content);
        TextView progressText = loadingDialog.findViewById(R.id.progres);
        progressText.setText(getString(R.string.txtLoading));
        TextView loadingText = loadingDialog.findViewById(R.id.loading);
        loadingText.setVisibility(View.GONE);
        decorIn.addView(loadingDialog);

        // A user age that was never stored reads as 0. That leads to the strictest ad setup:
        // rating "G" and child-directed treatment on.
        final SharedPreferences sp = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
        final int userAge = sp.getInt("userAge", 0);

        // Views, ads and click listeners are set up only in this consent callback. Until it runs,
        // mLoadingManager and rlAdViewHolder stay null, which is why onResume and onPause
        // check them. Keep new ad work inside initViewsAndAds so it never runs before consent is
        // settled.
        UMPHelper.INSTANCE.setupGDPRConsent(this, userAge, "", result -> {
            decorIn.removeView(loadingDialog);
            progressbar.setVisibility(View.GONE);

            initViewsAndAds(this, userAge);

            return null;
        });

    }

    /**
     * Maps the age to a maximum ad content rating and applies it together with the child-directed
     * tag and test device ids. For example, age 14 gives "T" (over 11 but not over 17) and
     * child-directed true (under 16). Age 18 gives "MA", age 10 gives "PG", and age 8 or lower
     * gives "G".
     */
    private void setUserAgeForAdsSetup(Context context, int userAge){
        String userAgeAds = "G";
        if (userAge > 17) {
            userAgeAds = "MA";
        } else if (userAge > 11) {
            userAgeAds = "T";
        } else if (userAge > 8) {
            userAgeAds = "PG";
        }

        MobileAds.initialize(context);
        List<String> testDeviceIds = Arrays.asList("375F1A67FD31E1E08BE9A3428D03344B", "CE1BFD1E78EFB87C45346E117D32C942");
        RequestConfiguration.Builder configuration = MobileAds.getRequestConfiguration().toBuilder();

        // The cut-off for child-directed treatment is under 16. It is separate from the rating
        // bands above, so ages 12 to 15 get rating "T" and are still tagged as child-directed.
        configuration.setTagForChildDirectedTreatment(userAge < 16 ? RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE : RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE);
        configuration.setMaxAdContentRating(userAgeAds);
        configuration.setTestDeviceIds(testDeviceIds);

        // The builder starts from the current global configuration, so settings made elsewhere are
        // kept and only these three are replaced.
        MobileAds.setRequestConfiguration(configuration.build());
    }

    /**
     * Runs once, from the consent callback. It configures ads, optionally loads the native ad,
     * lays out and hides menu entries from resources, picks and enables the wallpaper component,
     * decides orientation, runs first-run work, wires the click listeners, and finally loads the
     * interstitial and banner.
     */
    private void initViewsAndAds(Context context, int userAge){
        setUserAgeForAdsSetup(context, userAge);
        // Replaces the shared app-open manager each time this runs, built on the application
        // instance rather than on this activity.
        LiveWallpaperApplication.appOpenManager = new AppOpenManager(LiveWallpaperApplication.instance);

        // The native ad is requested only when the nativeHome boolean resource is true. Otherwise
        // the nativeI layout keeps whatever visibility the XML gives it.
        if(getResources().getBoolean(R.bool.nativeHome)) {
            RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.nativeI);

            AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native));
            // When the ad arrives, its colours come from resources, the container is styled and
            // shown, and its views are registered with NativeAdView. The ad content itself is only
            // bound after a delay.
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    final NativeAdSettings nativeSettings = new NativeAdSettings();

                    nativeSettings.setBgdColor(ContextCompat.getColor(HomeActivity.this, R.color.first_screen_native_background_color));
                    nativeSettings.setTitleColor(ContextCompat.getColor(HomeActivity.this, R.color.first_screen_native_title_text_color));
                    nativeSettings.setCtaTextColor(ContextCompat.getColor(HomeActivity.this, R.color.first_screen_native_action_button_text_color));
                    nativeSettings.setCtaBgdColor(ContextCompat.getColor(HomeActivity.this, R.color.first_screen_native_action_button_background_color));
                    nativeSettings.setStroke(true);
                    nativeSettings.setCtaStrokeColor(ContextCompat.getColor(HomeActivity.this, R.color.first_screen_native_action_button_stroke_color));
                    nativeSettings.setRadius(true);

                    adLayout.setVisibility(View.VISIBLE);
                    final NativeAdView nativeAdView = adLayout.findViewById(R.id.nativeContainer);
                    final MediaView mediaContainer = adLayout.findViewById(R.id.mediaContainer);
                    final TextView titleText = adLayout.findViewById(R.id.nativeTitle);
                    final TextView cta = adLayout.findViewById(R.id.nativeCTA);

                    RelativeLayout adLabelContainer = adLayout.findViewById(R.id.nativeAdLabelContainer);

                    // The call-to-action background is a rectangle with 5 dp corners on all eight
                    // radii and a 3 dp stroke, because isRadius and isStroke were both just set to
                    // true.
                    GradientDrawable ctaShape = new GradientDrawable();
                    ctaShape.setShape(GradientDrawable.RECTANGLE);
                    if (nativeSettings.isRadius()) {
                        float conRadius = LiveWallpaperApplication.convertDpToPixel(5, HomeActivity.this);
                        ctaShape.setCornerRadii(new float[]{conRadius, conRadius, conRadius, conRadius, conRadius, conRadius, conRadius, conRadius});
                    }
                    ctaShape.setColor(nativeSettings.getCtaBgdColor());
                    if (nativeSettings.isStroke()) {
                        ctaShape.setStroke((int) LiveWallpaperApplication.convertDpToPixel(3, HomeActivity.this), nativeSettings.getCtaStrokeColor());
                    }
                    cta.setBackground(ctaShape);
                    cta.setTextColor(nativeSettings.getCtaTextColor());

                    titleText.setTextColor(nativeSettings.getTitleColor());
                    adLayout.setBackgroundColor(nativeSettings.getBgdColor());

                    nativeAdView.setHeadlineView(titleText);
                    nativeAdView.setCallToActionView(cta);
                    nativeAdView.setMediaView(mediaContainer);

                    // Builds the "AD" badge in code: 12 sp bold white text with 5 dp padding on a
                    // square-cornered, semi-transparent dark background.
                    TextView adLabelText = new TextView(HomeActivity.this);
                    RelativeLayout.LayoutParams adLabelTextParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    adLabelText.setLayoutParams(adLabelTextParams);
                    adLabelText.setText("AD");
                    int adLabelPadding = (int) LiveWallpaperApplication.convertDpToPixel(5, HomeActivity.this);
                    adLabelText.setPadding(adLabelPadding, adLabelPadding, adLabelPadding, adLabelPadding);
                    adLabelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    adLabelText.setTypeface(null, Typeface.BOLD);

                    GradientDrawable adLabelBackground = new GradientDrawable();
                    adLabelBackground.setShape(GradientDrawable.RECTANGLE);
                    float adLabelRadius = 0;
                    adLabelBackground.setCornerRadii(new float[]{
                            adLabelRadius, adLabelRadius, adLabelRadius, adLabelRadius,
                            adLabelRadius, adLabelRadius, adLabelRadius, adLabelRadius});
                    adLabelBackground.setColor(Color.parseColor("#77000000"));
                    adLabelContainer.setBackground(adLabelBackground);

                    adLabelText.setTextColor(Color.WHITE);
                    // The container is emptied first, so that a second load into the same layout
                    // replaces the badge instead of adding another one.
                    adLabelContainer.removeAllViews();
                    adLabelContainer.addView(adLabelText);
                    // Gives 10 dp of space above and below the ad block, and none at the sides.
                    int verticalPadding = (int) LiveWallpaperApplication.convertDpToPixel(10, HomeActivity.this);
                    adLayout.setPadding(0, verticalPadding, 0, verticalPadding);

                    final android.widget.ProgressBar progressbar = adLayout.findViewById(R.id.progressBarP);
                    progressbar.setVisibility(View.VISIBLE);
                    // The ad view stays invisible behind the spinner for 2000 ms. Then the
                    // headline and call-to-action texts are filled and the ad is bound, so the
                    // user sees the finished ad, not a half-built one.
                    nativeAdView.setVisibility(View.INVISIBLE);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            progressbar.setVisibility(View.GONE);
                            titleText.setText(nativeAd.getHeadline());
                            cta.setText(nativeAd.getCallToAction());
                            nativeAdView.setNativeAd(nativeAd);
                            nativeAdView.setVisibility(View.VISIBLE);
                        }
                    }, 2000);

                }
            });
            // The failure callback only passes on to the default handling. On failure, the spinner
            // and container state set in the load callback never happen.
            AdLoader adLoader = builder
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                        }
                    })
                    .build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }

        // Creating the loading manager here, after consent, is what lets onResume, onPause and
        // onStop start forwarding to it.
        mLoadingManager = new LoadingManager();
        mLoadingManager.initStartInterstitial(this);

        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        llButtons = findViewById(R.id.llButtons);

        // main_layout_align is compared without regard to case. "LEFT" or "RIGHT" pin the text to
        // that side and keep it vertically centred. Any other value centres it both ways.
        int textGravity = Gravity.CENTER;
        if (getString(R.string .main_layout_align).equalsIgnoreCase("LEFT")) {
            textGravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        } else if (getString(R.string .main_layout_align).equalsIgnoreCase("RIGHT")) {
            textGravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        }

        ((TextView)findViewById(R.id.textView2)).setGravity(textGravity);
        ((TextView)findViewById(R.id.textView3)).setGravity(textGravity);
        ((TextView)findViewById(R.id.shareLabelT)).setGravity(textGravity);
        ((TextView)findViewById(R.id.rateLabelT)).setGravity(textGravity);
        ((TextView)findViewById(R.id.moreLabelT)).setGravity(textGravity);
        ((TextView)findViewById(R.id.faceLabelT)).setGravity(textGravity);
        ((TextView)findViewById(R.id.googleLabelT)).setGravity(textGravity);
        ((TextView)findViewById(R.id.twitterLabelT)).setGravity(textGravity);
        ((TextView)findViewById(R.id.instagramLabelT)).setGravity(textGravity);
        ((TextView)findViewById(R.id.txtPrivacyPolicy)).setGravity(textGravity);
        ((TextView)findViewById(R.id.setT)).setGravity(textGravity);

        // Counts how many social entries have no configured target and are hidden. Facebook counts
        // as hidden only when both its page id and its channel strings are empty.
        int invisibleSocialButtons = 0;
        if(getString(R.string.faceID).equalsIgnoreCase("") && getString(R.string.faceChannel).equalsIgnoreCase("")) {
            findViewById(R.id.faceLabelT).setVisibility(View.GONE);
            invisibleSocialButtons++;
        }
        if(getString(R.string.googlePlusId).equalsIgnoreCase("")) {
            findViewById(R.id.googleLabelT).setVisibility(View.GONE);
            findViewById(R.id.googleLabelTSpace).setVisibility(View.GONE);
            invisibleSocialButtons++;
        }
        if(getString(R.string.twitterUserName).equalsIgnoreCase("")) {
            findViewById(R.id.twitterLabelT).setVisibility(View.GONE);
            findViewById(R.id.twitterLabelTSpace).setVisibility(View.GONE);
            invisibleSocialButtons++;
        }
        if(getString(R.string.instagramChannel).equalsIgnoreCase("")) {
            findViewById(R.id.instagramLabelT).setVisibility(View.GONE);
            findViewById(R.id.instagramLabelTSpace).setVisibility(View.GONE);
            invisibleSocialButtons++;
        }

        //tekst na sredini nakon što se uklone dugmici
        View eSpace = findViewById(R.id.emptySpace);
        // The spacer weight is 10 times one less than the number of hidden entries, and never
        // below zero. For example, three hidden gives weight 20, one hidden gives 0, and none
        // hidden stays 0.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)eSpace.getLayoutParams();
        if(invisibleSocialButtons > 0)
            invisibleSocialButtons--;
        lp.weight = 10 * invisibleSocialButtons;

        // particles_mode picks which of the four wallpaper components the preview will open, and
        // disables the other three without killing the app. If no mode matches, nothing is
        // disabled and componentToStart stays null.
        PackageManager pm = getApplicationContext().getPackageManager();
        if(getString(R.string.particles_mode).equalsIgnoreCase("GIF_CLEAN")) {
            componentToStart = new ComponentName(getApplicationContext(), GIFCleanWallpaperActivity.class);
            pm.setComponentEnabledSetting(new ComponentName(getApplicationContext(), GifDropsWallpaperActivity.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(new ComponentName(getApplicationContext(), GIFCleanSoundWallpaperActivity.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(new ComponentName(getApplicationContext(), GifDropsSoundWallpaperActivity.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
        else if(getString(R.string.particles_mode).equalsIgnoreCase("GIF_DROPS")) {
            componentToStart = new ComponentName(getApplicationContext(), GifDropsWallpaperActivity.class);
            pm.setComponentEnabledSetting(new ComponentName(getApplicationContext(), GIFCleanWallpaperActivity.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(new ComponentName(getApplicationContext(), GIFCleanSoundWallpaperActivity.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(new ComponentName(getApplicationContext(), GifDropsSoundWallpaperActivity.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
        else if(getString(R.string.particles_mode).equalsIgnoreCase("GIF_CLEAN_SOUND")) {
            componentToStart = new ComponentName(getApplicationContext(), GIFCleanSoundWallpaperActivity.class);
            pm.setComponentEnabledSetting(new ComponentName(getApplicationContext(), GIFCleanWallpaperActivity.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(new ComponentName(getApplicationContext(), GifDropsWallpaperActivity.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(new ComponentName(getApplicationContext(), GifDropsSoundWallpaperActivity.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
        else if(getString(R.string.particles_mode).equalsIgnoreCase("GIF_DROPS_SOUND")) {
            componentToStart = new ComponentName(getApplicationContext(), GifDropsSoundWallpaperActivity.class);
            pm.setComponentEnabledSetting(new ComponentName(getApplicationContext(), GIFCleanWallpaperActivity.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(new ComponentName(getApplicationContext(), GifDropsWallpaperActivity.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(new ComponentName(getApplicationContext(), GIFCleanSoundWallpaperActivity.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }

        DisplayMetrics metrics = getBaseContext().getResources().getDisplayMetrics();
        rlAdViewHolder = findViewById(R.id.Baner);
        mainL = findViewById(R.id.main);
        // Estimates the screen diagonal in inches from pixel size and density. For example, 1080
        // by 1920 at 420 dpi gives about 2203 pixels, or 5.24 inches, so the screen is locked to
        // portrait. Screens of 6 inches or more can rotate.
        double diagonalInches = Math.sqrt((metrics.widthPixels * metrics.widthPixels) + (metrics.heightPixels * metrics.heightPixels)) / metrics.densityDpi;
        if(diagonalInches < 6)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Uses the current display size, so on a device that can rotate, the value depends on how
        // it is held when this runs.
        if(metrics.widthPixels < metrics.heightPixels)
            orientation = 0;
        else
            orientation = 1;
        SharedPreferences prefs = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
        firstTime = prefs.getBoolean("PrviPut", true);

        // On first run, the alarm service is started once. Then versionCode is stored as -1 and
        // PrviPut as false, so later launches skip this block unless a stored versionCode is below
        // -1.
        if(firstTime || prefs.getInt("versionCode", 1) < -1) {
            AlarmService mAlarmService = new AlarmService(this);
            mAlarmService.startAlarm();
            firstTime = false;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("versionCode", -1);
            editor.putBoolean("PrviPut", false);
            // apply writes in the background. The in-memory firstTime was already cleared above,
            // so this launch does not depend on the write finishing.
            editor.apply();
        }

        // Settings, privacy policy, rate, share, more and set are looked up and wired without a
        // null check, so the layout must contain all of them.
        themeR = 	findViewById(R.id.themeR);
        themeR.setOnClickListener(this);
        txtPrivacyPolicy = findViewById(R.id.txtPrivacyPolicy);
        txtPrivacyPolicy.setTextColor(getResources().getColor(R.color.privacyPolicyTextColorHome));
        txtPrivacyPolicy.setText(R.string.privacyPolicyText);
        txtPrivacyPolicy.setOnClickListener(this);

        rateLabelT =  findViewById(R.id.rateLabelT);
        rateLabelT.setOnClickListener(this);
        shareLabelT =   findViewById(R.id.shareLabelT);
        shareLabelT.setOnClickListener(this);
        moreLabelT = findViewById(R.id.moreLabelT);
        moreLabelT.setOnClickListener(this);
        faceLabelT =  findViewById(R.id.faceLabelT);
        // The social entries are wired only if present. Entries hidden above are still wired, but
        // being GONE they cannot be tapped.
        if( faceLabelT != null ) {
            faceLabelT.setOnClickListener( this );
        }
        twitterLabelT =  (TextView) findViewById(R.id.twitterLabelT);
        if( twitterLabelT != null ) {
            twitterLabelT.setOnClickListener( this );
        }
        googleLabelT =   findViewById(R.id.googleLabelT);
        if( googleLabelT != null ) {
            googleLabelT.setOnClickListener( this );
        }
        setT =   findViewById(R.id.setT);
        setT.setOnClickListener(this);
        instagramLabelT =   findViewById(R.id.instagramLabelT);
        if( instagramLabelT != null ) {
            instagramLabelT.setOnClickListener( this );
        }

        moreAppsTopSpaceItem = findViewById(R.id.moreAppsTopSpaceItem);

        // The interstitial is loaded ahead of time, so that onClick can test isInterstitialReady
        // when set is tapped. The banner load here is repeated on every later onResume.
        AdMobPrimitivesHelper.INSTANCE.loadInterstitial(this, getString(R.string.admob_interstital));
        AdMobPrimitivesHelper.INSTANCE.loadBannerInContainer(rlAdViewHolder, getString(R.string.admob_banner));
    }

    private void openFbPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW);

            if (!getString(R.string.faceID).equalsIgnoreCase("")) {
                intent.setData(Uri.parse("fb://page/" + getString(R.string.faceID)));
            } else {
                String linkToFbPage = getString(R.string.faceChannel);
                if (!linkToFbPage.startsWith("http"))
                    linkToFbPage = "https://www.facebook.com/" + getString(R.string.faceChannel);
                intent.setData(Uri.parse(linkToFbPage));
            }

            // If nothing handles the first intent, for example the fb scheme with no app
            // installed, the same intent is retried with the web page of the channel. A failure of
            // that second attempt is caught and ignored.
            try {
                startActivity(intent);
            } catch (Exception e) {
                // Fall back to the web page of the channel
                String linkToFbPage = getString(R.string.faceChannel);
                if (!linkToFbPage.startsWith("http"))
                    linkToFbPage = "https://www.facebook.com/" + getString(R.string.faceChannel);
                intent.setData(Uri.parse(linkToFbPage));
                try {
                    startActivity(intent);
                } catch (Exception ex) {
                }
            }
    }

    /**
     * True when at least one activity matches the intent under the default category. onClick uses
     * it to decide between the package-targeted link and the plain web link.
     */
    private boolean isIntentAvailable(Context ctx, Intent intent) {
        final PackageManager packageManager = ctx.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Opens the system live-wallpaper preview for componentToStart. Any exception from
     * startActivity is caught and dropped, so the tap then does nothing.
     */
    private void goToLWPPreview() {
        Intent mIntent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        mIntent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, componentToStart);
        try {
            startActivity(mIntent);
        } catch (Exception ex) {}
    }

    /**
     * The banner is reloaded into its container on every resume once it exists. Before consent,
     * rlAdViewHolder is null and both the banner and the loading manager are skipped.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (rlAdViewHolder != null){
            AdMobPrimitivesHelper.INSTANCE.loadBannerInContainer(rlAdViewHolder, getString(R.string.admob_banner));
        }
        isInActivity = true;
        if(mLoadingManager != null) {
            mLoadingManager.onResume();
        }
    }

    /**
     * The loading manager and the banner are paused before the superclass pause runs. Both steps
     * are skipped while they are still null before consent.
     */
    @Override
    public void onPause() {
        if(mLoadingManager != null) {
            mLoadingManager.onPause();
        }
        if (rlAdViewHolder != null){
            AdMobPrimitivesHelper.INSTANCE.pauseBanner(rlAdViewHolder);
        }
        super.onPause();
    }

    /**
     * Clears the foreground flag and tells the loading manager about the stop, before handing on
     * to the superclass.
     */
    @Override
    public void onStop() {
        isInActivity = false;
        if(mLoadingManager != null) {
            mLoadingManager.onStop();
        }
        super.onStop();
    }

    /**
     * Sends each menu tap by view id. The whole body is wrapped in one try, so an intent that no
     * app can handle, or any other exception, ends the tap silently.
     */
    @Override
    public void onClick(View v) {
        try {
            int viewId = v.getId();
            if(viewId == R.id.themeR){
                startActivity(new Intent(this, SettingsActivity.class));
            }else if(viewId == R.id.rateLabelT ) {
                // Opens the store listing for this app's package by its market URI. If no app
                // handles that scheme, the outer catch absorbs the failure.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            }else if(viewId == R.id.shareLabelT){
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                String text = "https://play.google.com/store/apps/details?id=" +getPackageName();
                intent.putExtra(Intent.EXTRA_TEXT, text);
                // The share chooser has no title and shares the web store address for this package
                // as plain text.
                startActivity(Intent.createChooser(intent, null));
            } else if (viewId == R.id.moreLabelT) {
                LiveWallpaperApplication.handleMoreApps(getApplicationContext());
            }else if(viewId == R.id.faceLabelT){
                openFbPage();
            }else if(viewId == R.id.twitterLabelT) {
                // Tries the app's own user URI first. If that start throws, it opens the web
                // profile, and a failure there goes to the outer catch.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name="+ getString(R.string.twitterUserName))));
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/" + getString(R.string.twitterUserName))));
                }
            } else if(viewId == R.id.googleLabelT) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/communities/" + getString(R.string.googlePlusId))));
            }else if(viewId == R.id.setT) {
                // nextInt(100) gives 0 to 99, so the interstitial path is taken with a probability
                // of setBackgroundFrequency percent. For example, 30 matches draws 0 to 29, which
                // is 30 percent. A value of 0 never shows an ad and 100 always tries to.
                int random = new Random().nextInt(100);
                int frequency = getResources().getInteger(R.integer.setBackgroundFrequency);
                if(frequency > random){
                    // Only a ready interstitial is shown, and the preview then opens from
                    // onInterstitialClosed. If none is ready, the preview opens straight away, so
                    // the tap always leads on.
                    if(AdMobPrimitivesHelper.INSTANCE.isInterstitialReady()){
                        Log.i("marre", "Home show interstitial");
                        AdMobPrimitivesHelper.INSTANCE.showInterstitial(this, getString(R.string.admob_interstital));
                    } else {
                        Log.i("marre", "Home do not show interstitial");
                        goToLWPPreview();
                    }
                }else {
                    Log.i("marre", "Home show interstitial do not");
                    goToLWPPreview();
                }
            }else if(viewId == R.id.instagramLabelT) {
                Uri uri = Uri.parse("http://instagram.com/_u/" + getString(R.string.instagramChannel));
                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

                // Pinning the package and checking that it resolves means the profile opens in the
                // installed app when there is one, and in the web profile otherwise.
                likeIng.setPackage("com.instagram.android");
                if (isIntentAvailable(getApplicationContext(), likeIng)) {
                    startActivity(likeIng);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://instagram.com/" + getString(R.string.instagramChannel))));
                }
            } else if(viewId == R.id.txtPrivacyPolicy) {
                String privacyPolicyUrl = getString(R.string.privacyPolicyUrl);
                // The policy link opens only when the resource string is non-empty. An empty
                // string makes the tap do nothing.
                if(privacyPolicyUrl!=null && privacyPolicyUrl.length()>0) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyUrl)));
                }
            }
        } catch(Exception e) {
        }
    }

    /**
     * Completes the set-wallpaper flow that was interrupted by the interstitial in onClick.
     */
    @Override
    public void onInterstitialClosed() {
        goToLWPPreview();
    }
}
