/*
 * Stand-in for the ironSource MobileCore SDK (com.ironsource.mobilcore; no registry serves a usable
 * build here). MobileCore answers showInterstitial: the CallbackResponse is always called, posted
 * to the main looper, with INTERSTITIAL_CLOSE when standin.StandInAds fills (shown and, since
 * nobody can close it here, closed at once) or INTERSTITIAL_NOT_SHOWN otherwise. init and
 * refreshOffers have nothing to do here.
 */
package com.ironsource.mobilcore;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import standin.StandInAds;

/** MobileCore entry points. */
public final class MobileCore {

    private MobileCore() {
    }

    /** Nothing to initialize in the stand-in. */
    public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS... adUnits) {
    }

    /** Answers the callback on the main looper, never inside this call. */
    public static void showInterstitial(Activity activity, AD_UNIT_SHOW_TRIGGER trigger,
            final CallbackResponse callbackResponse) {
        final boolean fill = StandInAds.fills();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callbackResponse != null) {
                    callbackResponse.onConfirmation(fill
                            ? CallbackResponse.TYPE.INTERSTITIAL_CLOSE
                            : CallbackResponse.TYPE.INTERSTITIAL_NOT_SHOWN);
                }
            }
        });
    }

    /** Nothing to refresh in the stand-in. */
    public static void refreshOffers() {
    }

    /** Logging levels. */
    public enum LOG_TYPE {
        PRODUCTION
    }

    /** Ad units to initialize. */
    public enum AD_UNITS {
        ALL_UNITS
    }

    /** What triggered an interstitial request. */
    public enum AD_UNIT_SHOW_TRIGGER {
        APP_START,
        BUTTON_CLICK,
        APP_EXIT
    }
}
