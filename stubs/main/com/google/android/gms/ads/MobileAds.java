/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads; no registry serves a usable
 * build here). MobileAds answers initialization (nothing to start here) and keeps the global
 * RequestConfiguration: getRequestConfiguration() returns the last one set.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** SDK-wide entry points. */
public class MobileAds {

    private static volatile RequestConfiguration requestConfiguration = RequestConfiguration.initial();

    private MobileAds() {
    }

    /** Nothing to initialize in the stand-in. */
    public static void initialize(Context context) {
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        if (configuration != null) {
            requestConfiguration = configuration;
        }
    }
}
