/*
 * Runs the consent flow of Google's User Messaging Platform before ads are requested.
 * setupGDPRConsent builds the request parameters and asks for an update of the stored consent
 * information. On success it lets the platform load and show a form when one is needed. Both the
 * success path and the failure path end in the local settle function, which reports canRequestAds
 * to the caller. A flag guards settle, so the caller gets a single answer.
 */
package com.valdario.helpers

import android.app.Activity
import android.util.Log
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

object UMPHelper {

    private const val TAG = "UMPHelper"

    /**
     * Asks for the current consent information and shows the consent form if one is required.
     * onConsentSettled is called exactly once, with canRequestAds(), when consent is settled: after
     * the form step, or after a failed information update.
     */
    fun setupGDPRConsent(
        activity: Activity,
        userAge: Int,
        testDeviceHashedId: String,
        onConsentSettled: (Boolean) -> Unit,
    ) {
        // The same under-16 cut-off as the child-directed tag set in HomeActivity.
        val paramsBuilder = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(userAge < 16)
        // An empty id means no test device, so no debug settings are sent.
        if (testDeviceHashedId.isNotEmpty()) {
            // A hashed test device id makes the platform treat this device as a debug device, so
            // the consent form can be tried on it.
            val debugSettings = ConsentDebugSettings.Builder(activity)
                .addTestDeviceHashedId(testDeviceHashedId)
                .build()
            paramsBuilder.setConsentDebugSettings(debugSettings)
        }
        val params = paramsBuilder.build()

        // This object is read again inside settle, so the reported answer reflects the state after
        // the form step rather than before it.
        val consentInformation = UserMessagingPlatform.getConsentInformation(activity)

        // The flag is local to this call, so each setupGDPRConsent call reports once on its own.
        var settled = false
        fun settle() {
            // Guards against a second report, so the caller's setup runs only once.
            if (settled) return
            settled = true
            onConsentSettled(consentInformation.canRequestAds())
        }

        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            {
                Log.d(
                    TAG,
                    "Consent status ${consentInformation.consentStatus}, " +
                        "form available ${consentInformation.isConsentFormAvailable}",
                )
                // Shows the form only when consent is required and not yet obtained; otherwise
                // the listener is called without showing anything.
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { formError ->
                    if (formError != null) {
                        // A form error is only logged and does not stop the caller; settle still
                        // runs with the current canRequestAds value.
                        Log.w(TAG, "Consent form error ${formError.errorCode}: ${formError.message}")
                    }
                    settle()
                }
            },
            { requestError ->
                // Consent could not be updated. Ads may still be allowed from an earlier session,
                // which canRequestAds reports.
                Log.w(TAG, "Consent info update failed ${requestError.errorCode}: ${requestError.message}")
                settle()
            },
        )
    }
}
