/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads; no registry serves a usable
 * build here). AdView answers a banner load: loadAd(request) posts AdListener.onAdLoaded when
 * standin.StandInAds fills, otherwise onAdFailedToLoad with "No fill (stand-in)" (both overloads,
 * see AdListener). It is a real FrameLayout, so layouts can inflate it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import standin.StandInAds;

/** A banner view. Serves both the current API (adUnitId, adSize, adListener) and the old one. */
public class AdView extends FrameLayout {

    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The SDK throws when a size is set a second time; this stub replaces it.
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    /** The listener in place when a load's answer is delivered is the one that hears it. */
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Answers on the main looper, never inside this call; nothing is delivered after destroy(). */
    public void loadAd(AdRequest adRequest) {
        // There is no check that the size and unit id are set, which the SDK requires before a
        // load.
        final boolean fill = StandInAds.fills();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (fill && adSize != null) {
                    // A filled banner takes the height of its size.
                    setMinimumHeight(adSize.getHeightInPixels(getContext()));
                    requestLayout();
                }
                StandInAds.tell(adListener, fill);
            }
        });
    }

    /**
     * Empty here, as is resume(); the SDK pauses and resumes the banner's activity.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
    }
}
