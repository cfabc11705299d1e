/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.appopen; no registry serves a
 * usable build here). AppOpenAd extends standin.FullScreenAd, which answers
 * load() and show().
 */
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdLoadCallback;

import standin.FullScreenAd;

/** A loaded AppOpenAd stand-in, shown at most once. */
public final class AppOpenAd extends FullScreenAd {

    private AppOpenAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
            AppOpenAdLoadCallback loadCallback) {
        answerLoad(loadCallback, new AppOpenAd());
    }

    /**
     * The activity is ignored; the SDK presents the ad over it.
     */
    public void show(Activity activity) {
        showPosting(null);
    }

    /** Load callback of {@link AppOpenAd#load}; both methods are no-ops. */
    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {

        public AppOpenAdLoadCallback() {
        }
    }
}
