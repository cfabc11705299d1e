/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.rewarded; no registry serves
 * a usable build here). RewardedAd answers load(): the callback's onAdLoaded with an ad when
 * standin.StandInAds fills, otherwise onAdFailedToLoad with "No fill (stand-in)", posted to the
 * main looper. show() posts onAdShowedFullScreenContent, the reward to the
 * OnUserEarnedRewardListener, then onAdDismissedFullScreenContent (nobody can close it here); a
 * second show() posts onAdFailedToShowFullScreenContent and no reward.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import standin.StandInAds;

/** A loaded rewarded ad, shown at most once. */
public final class RewardedAd {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    private RewardedAd() {
    }

    /** Answers through the callback on the main looper, never inside this call. */
    public static void load(Context context, String adUnitId, AdRequest adRequest,
            final RewardedAdLoadCallback loadCallback) {
        final boolean fill = StandInAds.fills();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    loadCallback.onAdLoaded(new RewardedAd());
                } else {
                    loadCallback.onAdFailedToLoad(new LoadAdError(3, "No fill (stand-in)"));
                }
            }
        });
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    /** The callback in place when each event is delivered is the one that hears it. */
    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        if (shown) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    FullScreenContentCallback callback = fullScreenContentCallback;
                    if (callback != null) {
                        callback.onAdFailedToShowFullScreenContent(
                                new AdError(1, "The ad has already been shown (stand-in)"));
                    }
                }
            });
            return;
        }
        shown = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                FullScreenContentCallback callback = fullScreenContentCallback;
                if (callback != null) {
                    callback.onAdShowedFullScreenContent();
                }
            }
        });
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (rewardListener != null) {
                    rewardListener.onUserEarnedReward(new RewardItem() {
                    });
                }
            }
        });
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                FullScreenContentCallback callback = fullScreenContentCallback;
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
    }
}
