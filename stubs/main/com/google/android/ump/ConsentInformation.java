/*
 * Stand-in for the Google User Messaging Platform SDK (com.google.android.ump; no registry serves a
 * usable build here). ConsentInformation answers the consent-information update: it always
 * succeeds (the success listener is posted to the main looper), consent is NOT_REQUIRED, no form is
 * available, and canRequestAds() is true from then on (false before the first update).
 */
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** The app's consent state; one per process, from UserMessagingPlatform.getConsentInformation. */
public final class ConsentInformation {

    private volatile int consentStatus = ConsentStatus.UNKNOWN;

    ConsentInformation() {
    }

    /** Posts the success listener to the main looper; the status is NOT_REQUIRED when it runs. */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
            final OnConsentInfoUpdateSuccessListener onSuccess,
            OnConsentInfoUpdateFailureListener onFailure) {
        // Ignores the activity and parameters, reaches no server and never calls onFailure; the
        // real SDK fetches the status over the network and can report a failure.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                consentStatus = ConsentStatus.NOT_REQUIRED;
                if (onSuccess != null) {
                    onSuccess.onConsentInfoUpdateSuccess();
                }
            }
        });
    }

    /** One of the {@link ConsentStatus} values. */
    public int getConsentStatus() {
        return consentStatus;
    }

    /** Always false: no consent form is needed here. */
    public boolean isConsentFormAvailable() {
        return false;
    }

    /** True once an update has settled that consent is not required. */
    public boolean canRequestAds() {
        return consentStatus == ConsentStatus.NOT_REQUIRED;
    }

    /** Consent status values. */
    public interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
    }

    /** Called when a consent-information update succeeded. */
    public interface OnConsentInfoUpdateSuccessListener {

        void onConsentInfoUpdateSuccess();
    }

    /** Called when a consent-information update failed. */
    public interface OnConsentInfoUpdateFailureListener {

        void onConsentInfoUpdateFailure(FormError formError);
    }
}
