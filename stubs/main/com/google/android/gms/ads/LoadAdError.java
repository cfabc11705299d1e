/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads; no registry serves a usable
 * build here). LoadAdError answers why an ad load failed; the stand-ins use code 3 with the message
 * "No fill (stand-in)".
 */
package com.google.android.gms.ads;

/** The error passed to load-failure callbacks. */
public class LoadAdError extends AdError {

    /**
     * Unlike the SDK, takes no domain, cause or ResponseInfo.
     */
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
