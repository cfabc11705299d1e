/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.nativead; no registry serves
 * a usable build here). MediaView answers nothing: it is a real, empty FrameLayout that layouts
 * inflate where a native ad's media would go.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The view for a native ad's main image or video; empty in the stand-in. */
public class MediaView extends FrameLayout {

    /**
     * It stays empty; the SDK's setMediaContent and setImageScaleType are missing.
     */
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
