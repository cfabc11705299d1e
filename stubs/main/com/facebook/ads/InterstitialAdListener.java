/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads; no registry serves a usable
 * build here). InterstitialAdListener answers an interstitial's load (as AdListener) and its
 * show(): onInterstitialDisplayed, then onInterstitialDismissed (nobody can close it here).
 */
package com.facebook.ads;

/** Events of an {@link InterstitialAd}. */
public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
