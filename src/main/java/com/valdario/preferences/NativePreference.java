/*
 * Puts a Google Mobile Ads native ad into a row of a settings list. The constructor makes one
 * empty RelativeLayout that serves as the row's view for its whole life. initNativeAd clears that
 * layout and requests an ad. setNative inflates the ad layout, styles it from colour and bool
 * resources through a NativeAdSettings, binds the headline, call to action and media, and swaps
 * the result into the layout. onCreateView returns the same layout every time, first detaching it
 * from any previous parent.
 */
package com.valdario.preferences;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.valdario.LiveWallpaperApplication;
import com.valdario.R;
import com.valdario.helpers.NativeAdSettings;

/**
 * Settings row that shows a native ad, laid out and coloured as the one in the backgrounds list.
 * It stays empty until an ad loads.
 */
public class NativePreference extends Preference {
    /**
     * Shared by onCreateView and setNative, so an ad that loads after the row is on screen appears
     * in place without the list being rebuilt.
     */
    RelativeLayout rlParent;

    public NativePreference(Context context) {
        super(context);
        rlParent = new RelativeLayout(context);
        rlParent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void initNativeAd() {
        // Any earlier ad view is cleared first, so a repeat call leaves the row empty until the
        // new ad loads. A load that fails leaves the row empty.
        rlParent.removeAllViews();
        new AdLoader.Builder(getContext(), getContext().getString(R.string.admob_native))
                .forNativeAd(this::setNative)
                .build().loadAd(new AdRequest.Builder().build());
    }

    private void setNative(NativeAd nativeAd) {
        Context context = getContext();
        // Inflated with no parent, so the root's layout params are not applied; the view is
        // attached to rlParent at the end.
        View nativeAdItem = LayoutInflater.from(context).inflate(R.layout.ad_mob_native_in_preference_list, null);
        NativeAdView nativeContainer = nativeAdItem.findViewById(R.id.nativeContainer);
        ProgressBar progressBar = nativeAdItem.findViewById(R.id.progressBarP);
        // The layout's progress bar is hidden because the ad has already loaded by the time this
        // runs.
        progressBar.setVisibility(View.GONE);

        NativeAdSettings settings = new NativeAdSettings();
        settings.setBgdColor(context.getResources().getColor(R.color.nativeSettingsBgdColor));
        settings.setTitleColor(context.getResources().getColor(R.color.nativeSettingsTitleColor));
        settings.setCtaBgdColor(context.getResources().getColor(R.color.nativeSettingsCtaBgdColor));
        settings.setCtaStrokeColor(context.getResources().getColor(R.color.nativeSettingsCtaStrokeColor));
        settings.setCtaTextColor(context.getResources().getColor(R.color.nativeSettingsCtaTextColor));
        settings.setStroke(context.getResources().getBoolean(R.bool.nativeSettingsCtaStroke));
        settings.setRadius(context.getResources().getBoolean(R.bool.nativeSettingsCtaRadius));

        MediaView mediaView = nativeContainer.findViewById(R.id.mediaContainer);
        TextView titleView = nativeContainer.findViewById(R.id.nativeTitle);
        TextView ctaView = nativeContainer.findViewById(R.id.nativeCTA);
        RelativeLayout adLabelContainer = nativeContainer.findViewById(R.id.nativeAdLabelContainer);

        GradientDrawable ctaShape = new GradientDrawable();
        ctaShape.setShape(GradientDrawable.RECTANGLE);
        if (settings.isRadius()) {
            // The radius is converted from dp, so 5 dp becomes 10 px at density 2.
            ctaShape.setCornerRadius(LiveWallpaperApplication.convertDpToPixel(5, context));
        }
        ctaShape.setColor(settings.getCtaBgdColor());
        if (settings.isStroke()) {
            // The stroke width is cut to whole pixels: 3 dp at density 1.5 gives 4.5, stored as 4.
            ctaShape.setStroke((int) LiveWallpaperApplication.convertDpToPixel(3, context), settings.getCtaStrokeColor());
        }
        ctaView.setBackground(ctaShape);
        ctaView.setTextColor(settings.getCtaTextColor());
        titleView.setTextColor(settings.getTitleColor());
        nativeContainer.setBackgroundColor(settings.getBgdColor());

        TextView adLabel = new TextView(context);
        adLabel.setText("AD");
        adLabel.setTextColor(Color.WHITE);
        adLabelContainer.setBackgroundColor(Color.parseColor("#77000000"));
        // Cleared before adding, so the label container holds only this one label.
        adLabelContainer.removeAllViews();
        adLabelContainer.addView(adLabel);

        // Registering the headline, call-to-action and media views lets the ad view track clicks
        // on them. setNativeAd comes after these views are set.
        nativeContainer.setHeadlineView(titleView);
        nativeContainer.setCallToActionView(ctaView);
        nativeContainer.setMediaView(mediaView);
        titleView.setText(nativeAd.getHeadline());
        ctaView.setText(nativeAd.getCallToAction());
        nativeContainer.setNativeAd(nativeAd);
        // Replaces any earlier ad view, so the row holds at most one ad.
        rlParent.removeAllViews();
        rlParent.addView(nativeAdItem);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The row is built once; the list shows the same view, with or without an ad.
        super.onCreateView(parent);
        // A View can have only one parent. When the list asks for the row again, the layout is
        // detached from its old parent; otherwise adding it to the new parent would throw.
        if (rlParent.getParent() != null) {
            ((ViewGroup) rlParent.getParent()).removeView(rlParent);
        }
        return rlParent;
    }
}
