/*
 * Stand-in for the Google User Messaging Platform SDK (com.google.android.ump; no registry serves a
 * usable build here). ConsentForm answers nothing itself; its listener hears that the consent form
 * step is over (in the stand-in no form is ever required, so it hears null at once, posted).
 */
package com.google.android.ump;

/** A consent form; only its dismissal listener is used. */
public interface ConsentForm {

    /** Called when the form is dismissed or was not needed; the error is null on success. */
    interface OnConsentFormDismissedListener {

        void onConsentFormDismissed(FormError formError);
    }
}
