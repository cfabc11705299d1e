/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads; no registry serves a usable
 * build here). RequestConfiguration answers nothing by itself: it holds the global request settings
 * (child-directed tag, maximum content rating, test device ids) that MobileAds stores; the values
 * are kept and carried over by toBuilder().
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Global ad request settings, made with {@link Builder}. */
public class RequestConfiguration {

    /**
     * The SDK also makes TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED (-1) public; here that value
     * is the private TAG_UNSPECIFIED.
     */
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE = 0;
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;

    /** Neither tag chosen yet. */
    private static final int TAG_UNSPECIFIED = -1;

    /**
     * Unlike the SDK, there are no getters, and the builder's fields are private too, so these
     * values are read nowhere.
     */
    private final int tagForChildDirectedTreatment;
    private final String maxAdContentRating;
    private final List<String> testDeviceIds;

    private RequestConfiguration(int tagForChildDirectedTreatment, String maxAdContentRating,
            List<String> testDeviceIds) {
        this.tagForChildDirectedTreatment = tagForChildDirectedTreatment;
        this.maxAdContentRating = maxAdContentRating;
        this.testDeviceIds = testDeviceIds;
    }

    /** The configuration MobileAds starts with: no tag, no rating, no test devices. */
    static RequestConfiguration initial() {
        return new Builder().build();
    }

    /** A builder holding this configuration's values. */
    public Builder toBuilder() {
        Builder builder = new Builder();
        builder.tagForChildDirectedTreatment = tagForChildDirectedTreatment;
        builder.maxAdContentRating = maxAdContentRating;
        builder.testDeviceIds = testDeviceIds;
        return builder;
    }

    /** Builds a {@link RequestConfiguration}. */
    public static class Builder {

        private int tagForChildDirectedTreatment = TAG_UNSPECIFIED;
        private String maxAdContentRating = "";
        private List<String> testDeviceIds = Collections.emptyList();

        public Builder() {
        }

        /**
         * No setTagForUnderAgeOfConsent exists here, unlike the SDK's builder.
         */
        public Builder setTagForChildDirectedTreatment(int tagForChildDirectedTreatment) {
            this.tagForChildDirectedTreatment = tagForChildDirectedTreatment;
            return this;
        }

        public Builder setMaxAdContentRating(String maxAdContentRating) {
            this.maxAdContentRating = maxAdContentRating == null ? "" : maxAdContentRating;
            return this;
        }

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            this.testDeviceIds = testDeviceIds == null
                    ? Collections.<String>emptyList()
                    : Collections.unmodifiableList(new ArrayList<String>(testDeviceIds));
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(tagForChildDirectedTreatment, maxAdContentRating, testDeviceIds);
        }
    }
}
