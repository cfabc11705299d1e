/*
 * Stand-in for the Google User Messaging Platform SDK (com.google.android.ump; no registry serves a
 * usable build here). ConsentRequestParameters answers nothing: it carries the under-age tag and
 * debug settings of a consent-information update, which the stand-in accepts and keeps.
 */
package com.google.android.ump;

/** Parameters of a consent-information update, made with {@link Builder}. */
public class ConsentRequestParameters {

    /**
     * Kept but never read; requestConsentInfoUpdate in this stub ignores its parameters, while the
     * real SDK sends them with the request.
     */
    private final boolean tagForUnderAgeOfConsent;
    private final ConsentDebugSettings consentDebugSettings;

    private ConsentRequestParameters(boolean tagForUnderAgeOfConsent,
            ConsentDebugSettings consentDebugSettings) {
        this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
        this.consentDebugSettings = consentDebugSettings;
    }

    /** Builds {@link ConsentRequestParameters}. */
    public static class Builder {

        private boolean tagForUnderAgeOfConsent;
        private ConsentDebugSettings consentDebugSettings;

        public Builder() {
        }

        public Builder setTagForUnderAgeOfConsent(boolean underAge) {
            this.tagForUnderAgeOfConsent = underAge;
            return this;
        }

        public Builder setConsentDebugSettings(ConsentDebugSettings debugSettings) {
            this.consentDebugSettings = debugSettings;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(tagForUnderAgeOfConsent, consentDebugSettings);
        }
    }
}
