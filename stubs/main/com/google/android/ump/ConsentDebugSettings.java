/*
 * Stand-in for the Google User Messaging Platform SDK (com.google.android.ump; no registry serves a
 * usable build here). ConsentDebugSettings answers nothing: it carries test device ids into a
 * consent request, which the stand-in accepts and keeps.
 */
package com.google.android.ump;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Debug settings of a consent request, made with {@link Builder}. */
public class ConsentDebugSettings {

    private final List<String> testDeviceHashedIds;

    private ConsentDebugSettings(List<String> testDeviceHashedIds) {
        this.testDeviceHashedIds = testDeviceHashedIds;
    }

    /** Builds {@link ConsentDebugSettings}. */
    public static class Builder {

        private final List<String> testDeviceHashedIds = new ArrayList<String>();

        public Builder(Context context) {
        }

        public Builder addTestDeviceHashedId(String hashedId) {
            // Only kept here; the real SDK applies debug settings on devices whose hashed id is
            // listed.
            testDeviceHashedIds.add(hashedId);
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(
                    Collections.unmodifiableList(new ArrayList<String>(testDeviceHashedIds)));
        }
    }
}
