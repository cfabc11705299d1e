/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.nativead; no registry serves
 * a usable build here). NativeAd is what a filled AdLoader hands to OnNativeAdLoadedListener; it
 * answers headline "Stand-in ad" and call to action "Open".
 */
package com.google.android.gms.ads.nativead;

/** A loaded native ad's assets. */
public class NativeAd {

    /** Made by the stand-in AdLoader when a load fills. */
    public NativeAd() {
    }

    public String getHeadline() {
        // Fixed text here; the real NativeAd returns the headline the served ad came with.
        return "Stand-in ad";
    }

    public String getCallToAction() {
        return "Open";
    }

    /** Receives each native ad a load fills with. */
    public interface OnNativeAdLoadedListener {

        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
