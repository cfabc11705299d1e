/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads; no registry serves a usable
 * build here). AdView answers a banner load: loadAd() posts AdListener.onAdLoaded when
 * standin.StandInAds fills (the view then takes the banner's height), otherwise onError with
 * "No fill (stand-in)". It is a real FrameLayout.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.FrameLayout;

import standin.StandInAds;

/** A banner view for one placement. */
public class AdView extends FrameLayout implements Ad {

    private final AdSize adSize;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        // The context and placementId are not kept; the SDK uses the placement to request the
        // banner.
        this.adSize = adSize;
    }

    /** The listener in place when the answer is delivered is the one that hears it. */
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Answers on the main looper, never inside this call; nothing is delivered after destroy(). */
    public void loadAd() {
        // Whether an ad comes is decided by StandInAds.fills(), not by a network request as in the
        // SDK.
        final boolean fill = StandInAds.fills();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (fill && adSize != null) {
                    setMinimumHeight(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            adSize.heightDp(), getResources().getDisplayMetrics())));
                    requestLayout();
                }
                AdListener listener = adListener;
                if (listener == null) {
                    return;
                }
                if (fill) {
                    listener.onAdLoaded(AdView.this);
                } else {
                    listener.onError(AdView.this, new AdError(1001, "No fill (stand-in)"));
                }
            }
        });
    }

    public void destroy() {
        // Only a flag is set here; the SDK also releases the banner's resources.
        destroyed = true;
    }
}
