/*
 * Stand-in for the ironSource MobileCore SDK (com.ironsource.mobilcore; no registry serves a usable
 * build here). CallbackResponse answers how a MobileCore.showInterstitial call ended: TYPE
 * INTERSTITIAL_CLOSE when standin.StandInAds fills (shown, then closed at once), otherwise
 * INTERSTITIAL_NOT_SHOWN.
 */
package com.ironsource.mobilcore;

/** Hears how an interstitial request ended. */
public interface CallbackResponse {

    void onConfirmation(TYPE type);

    /** How an interstitial request ended. */
    enum TYPE {
        /** An interstitial was shown and closed. */
        INTERSTITIAL_CLOSE,
        /** No interstitial was shown (no fill). */
        INTERSTITIAL_NOT_SHOWN
    }
}
