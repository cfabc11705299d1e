/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.rewarded; no registry serves
 * a usable build here). RewardedAd extends standin.FullScreenAd, which answers
 * load() and show().
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import standin.FullScreenAd;

/** A loaded RewardedAd stand-in, shown at most once. */
public final class RewardedAd extends FullScreenAd {

    private RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
            RewardedAdLoadCallback loadCallback) {
        answerLoad(loadCallback, new RewardedAd());
    }

    public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        // Always rewards, with an empty RewardItem; the real ad rewards only a user who earns the
        // reward.
        showPosting(() -> rewardListener.onUserEarnedReward(new RewardItem() {
        }));
    }
}
