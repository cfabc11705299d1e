/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads; no registry serves a usable
 * build here). AdError answers why a load failed; the stand-ins use code 1001 with the message
 * "No fill (stand-in)".
 */
package com.facebook.ads;

/** The error passed to AdListener.onError, with a code and a message. */
public class AdError {

    /**
     * No getErrorCode() or getErrorMessage() here, unlike the SDK's AdError.
     */
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError(" + code + ", " + message + ")";
    }
}
