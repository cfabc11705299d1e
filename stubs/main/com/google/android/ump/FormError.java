/*
 * Stand-in for the Google User Messaging Platform SDK (com.google.android.ump; no registry serves a
 * usable build here). FormError would answer why a consent step failed; the stand-in's consent
 * steps always succeed, so it never makes one.
 */
package com.google.android.ump;

/** An error of a consent-information update or consent form, with a code and a message. */
public class FormError {

    private final int errorCode;
    private final String message;

    FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
