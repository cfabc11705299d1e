/*
 * Stand-in for the Google Mobile Ads SDK, old API (com.google.android.gms.ads.InterstitialAd; no
 * registry serves a usable build here). It answers a load through its AdListener: onAdLoaded when
 * standin.StandInAds fills, otherwise onAdFailedToLoad ("No fill (stand-in)", both overloads).
 * show() of a loaded ad posts onAdOpened and then, since nobody can close it here, onAdClosed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import standin.StandInAds;

/** The old API's interstitial: set the unit id and listener, load, then show once loaded. */
public final class InterstitialAd {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    /**
     * The context is ignored, and the unit id that setAdUnitId stores is never read by a load.
     */
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** The listener in place when an answer is delivered is the one that hears it. */
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Answers on the main looper, never inside this call. */
    public void loadAd(AdRequest adRequest) {
        // The SDK throws here when no ad unit id was set; this stub loads without one.
        final boolean fill = StandInAds.fills();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loaded = fill;
                StandInAds.tell(adListener, fill);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows a loaded ad once: posts onAdOpened, then onAdClosed. Does nothing when not loaded. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        // Nothing reaches the screen; the SDK opens a full-screen ad here.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdOpened();
                }
            }
        });
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
    }
}
