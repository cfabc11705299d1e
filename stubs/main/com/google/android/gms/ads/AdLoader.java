/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads; no registry serves a usable
 * build here). AdLoader answers a native ad load: when standin.StandInAds fills, the
 * OnNativeAdLoadedListener gets a NativeAd (headline "Stand-in ad", call to action "Open");
 * otherwise the AdListener gets onAdFailedToLoad ("No fill (stand-in)", both overloads).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

import standin.StandInAds;

/** Loads native ads; made with {@link Builder}. */
public class AdLoader {

    private final NativeAd.OnNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;

    private AdLoader(NativeAd.OnNativeAdLoadedListener nativeAdListener, AdListener adListener) {
        this.nativeAdListener = nativeAdListener;
        this.adListener = adListener;
    }

    /** Answers on the main looper, never inside this call. */
    public void loadAd(AdRequest adRequest) {
        // Whether an ad comes is decided by StandInAds.fills(), not by the request or a network
        // call.
        final boolean fill = StandInAds.fills();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    if (nativeAdListener != null) {
                        nativeAdListener.onNativeAdLoaded(new NativeAd());
                    }
                } else {
                    StandInAds.tell(adListener, false);
                }
            }
        });
    }

    /** Builds an {@link AdLoader} for one ad unit. */
    public static class Builder {

        private NativeAd.OnNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;

        /**
         * The context and adUnitId are ignored; the SDK needs them to request ads.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(nativeAdListener, adListener);
        }
    }
}
