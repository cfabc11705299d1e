/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads; no registry serves a usable
 * build here). AdError answers why an ad failed (e.g. "No fill (stand-in)") with a code and a
 * message.
 */
package com.google.android.gms.ads;

/** An error with a numeric code and a message. */
public class AdError {

    private final int code;
    private final String message;

    /**
     * Unlike the SDK, no domain argument or getDomain() exists here.
     */
    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + code + ", " + message + ")";
    }
}
