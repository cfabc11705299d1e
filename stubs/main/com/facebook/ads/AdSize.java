/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads; no registry serves a usable
 * build here). AdSize answers a banner's height: 50 dp or 90 dp.
 */
package com.facebook.ads;

/** Banner sizes. */
public final class AdSize {

    /**
     * Only two sizes here; the SDK also has RECTANGLE_HEIGHT_250.
     */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);
    public static final AdSize BANNER_HEIGHT_90 = new AdSize(90);

    private final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }

    /** Used by the stand-in AdView to size a filled banner. */
    int heightDp() {
        return heightDp;
    }
}
