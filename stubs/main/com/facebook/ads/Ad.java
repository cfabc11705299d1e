/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads; no registry serves a usable
 * build here). Ad answers nothing: it is the type of the ad passed to listener callbacks (the
 * stand-in AdView and InterstitialAd pass themselves).
 */
package com.facebook.ads;

/** An Audience Network ad. */
public interface Ad {
}
