/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads; no registry serves a usable
 * build here). InterstitialAd answers loadAd(): onAdLoaded when standin.StandInAds fills (then
 * isAdLoaded() is true), otherwise onError with "No fill (stand-in)", posted to the main looper.
 * show() of a loaded ad posts onInterstitialDisplayed, then onInterstitialDismissed (nobody can
 * close it here).
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import standin.StandInAds;

/** A full-screen ad for one placement. */
public class InterstitialAd implements Ad {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener adListener;
    private boolean loaded;
    private boolean destroyed;

    /**
     * The context and placementId are ignored here; the SDK uses them to request and present the
     * ad.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    /** The listener in place when each answer is delivered is the one that hears it. */
    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    /** Answers on the main looper, never inside this call; nothing is delivered after destroy(). */
    public void loadAd() {
        final boolean fill = StandInAds.fills();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                loaded = fill;
                InterstitialAdListener listener = adListener;
                if (listener == null) {
                    return;
                }
                if (fill) {
                    listener.onAdLoaded(InterstitialAd.this);
                } else {
                    listener.onError(InterstitialAd.this, new AdError(1001, "No fill (stand-in)"));
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Shows a loaded ad once; returns false, showing nothing, when no ad is loaded. */
    public boolean show() {
        if (!loaded || destroyed) {
            return false;
        }
        loaded = false;
        // Nothing reaches the screen; unlike the SDK, dismissal is posted right after display,
        // with no user action between.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && adListener != null) {
                    adListener.onInterstitialDisplayed(InterstitialAd.this);
                }
            }
        });
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && adListener != null) {
                    adListener.onInterstitialDismissed(InterstitialAd.this);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
