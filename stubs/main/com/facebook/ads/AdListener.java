/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads; no registry serves a usable
 * build here). AdListener answers a load: onAdLoaded when standin.StandInAds fills, onError with
 * "No fill (stand-in)" otherwise; onAdClicked never comes, since nobody clicks here.
 */
package com.facebook.ads;

/** Ad events of a banner or interstitial. */
public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    /**
     * Unlike the SDK, no onLoggingImpression callback is declared.
     */
    void onAdClicked(Ad ad);
}
