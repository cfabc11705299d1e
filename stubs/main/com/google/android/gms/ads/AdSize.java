/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads; no registry serves a usable
 * build here). AdSize answers the size of a banner: the anchored adaptive size for a width in dp is
 * 50 dp high (60 dp from 468 dp wide, 90 dp from 728 dp wide).
 */
package com.google.android.gms.ads;

import android.content.Context;

/** A banner size; the stand-in keeps only its height in dp. */
public final class AdSize {

    private final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }

    /** An anchored adaptive banner size for the given width in dp, for the current orientation. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        // Unlike the SDK, which derives the height from the device's screen, this uses fixed steps
        // from widthDp alone.
        int heightDp;
        if (widthDp >= 728) {
            heightDp = 90;
        } else if (widthDp >= 468) {
            heightDp = 60;
        } else {
            heightDp = 50;
        }
        return new AdSize(heightDp);
    }

    /** The height in pixels for the context's display density (e.g. 50 dp at density 2.75 is 138). */
    public int getHeightInPixels(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(heightDp * density);
    }
}
