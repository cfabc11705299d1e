/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.rewarded; no registry serves
 * a usable build here). RewardItem is the reward handed to OnUserEarnedRewardListener; the app
 * reads nothing from it, so the stand-in declares no members.
 */
package com.google.android.gms.ads.rewarded;

/** The reward a user earned from a rewarded ad. */
public interface RewardItem {
}
