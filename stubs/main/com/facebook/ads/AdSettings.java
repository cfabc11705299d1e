/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads; no registry serves a usable
 * build here). AdSettings answers test-device registration; the stand-in keeps the ids, which
 * change nothing since it serves no real ads.
 */
package com.facebook.ads;

import java.util.LinkedHashSet;
import java.util.Set;

/** SDK-wide settings. */
public final class AdSettings {

    private static final Set<String> TEST_DEVICES = new LinkedHashSet<String>();

    private AdSettings() {
    }

    public static void addTestDevice(String deviceIdHash) {
        synchronized (TEST_DEVICES) {
            // The id is only stored; unlike the SDK, no test ads follow.
            TEST_DEVICES.add(deviceIdHash);
        }
    }
}
