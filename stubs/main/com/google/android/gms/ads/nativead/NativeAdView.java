/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.nativead; no registry serves
 * a usable build here). NativeAdView answers nothing: it is a real FrameLayout that layouts inflate
 * and that keeps the asset views and the ad registered with it.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** The container of a native ad's views. */
public class NativeAdView extends FrameLayout {

    private View headlineView;
    private View callToActionView;
    private MediaView mediaView;
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        this.headlineView = view;
    }

    public void setCallToActionView(View view) {
        this.callToActionView = view;
    }

    public void setMediaView(MediaView view) {
        this.mediaView = view;
    }

    public void setNativeAd(NativeAd ad) {
        // Only stored here; the real view registers the ad so that clicks and impressions on its
        // asset views are tracked.
        this.nativeAd = ad;
    }
}
