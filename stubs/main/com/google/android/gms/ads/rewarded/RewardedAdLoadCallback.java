/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.rewarded; no registry serves
 * a usable build here). RewardedAdLoadCallback answers a rewarded-ad load: onAdLoaded with the ad,
 * or onAdFailedToLoad with "No fill (stand-in)".
 */
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

/** Load callback of {@link RewardedAd#load}; both methods are no-ops. */
public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {

    public RewardedAdLoadCallback() {
    }
}
