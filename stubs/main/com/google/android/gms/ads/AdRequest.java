/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads; no registry serves a usable
 * build here). AdRequest answers nothing by itself: it is the request object passed to loads; the
 * stand-in loads answer according to standin.StandInAds, not to the request.
 */
package com.google.android.gms.ads;

/** An ad request, made with {@link Builder}. */
public class AdRequest {

    private AdRequest() {
    }

    /** Builds an {@link AdRequest}. */
    public static class Builder {

        public Builder() {
        }

        /** The old API's test-device registration; the stand-in serves no real ads, so it is ignored. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
