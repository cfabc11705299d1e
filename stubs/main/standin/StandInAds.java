/*
 * Stand-in switch shared by the ad SDK stand-ins in this source root (Google Mobile Ads current and
 * old API, Facebook Audience Network, MobileCore): no registry serves a usable build of those SDKs
 * here. It answers one question for all of them: does an ad load fill, or answer "no fill"?
 */
package standin;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Decides whether stand-in ad loads fill. The default is false: every load answers "no fill"
 * through its failure callback. Only a test's own call to {@link #setFill(boolean)} changes it; the
 * app never does. The value is read when a load is requested, and stays set until changed again
 * (tests that set it should reset it).
 */
public final class StandInAds {

    private static volatile boolean fill = false;

    private StandInAds() {
    }

    /** true: later ad loads fill (loaded callbacks run with an ad); false: they answer no fill. */
    public static void setFill(boolean fills) {
        fill = fills;
    }

    /** Whether ad loads requested now fill. */
    public static boolean fills() {
        return fill;
    }

    /**
     * Tells a Google Mobile Ads listener (may be null) a load's answer: onAdLoaded, or "no fill"
     * through both failure methods, the current API's and the old one's.
     */
    public static void tell(AdListener listener, boolean filled) {
        if (listener == null) {
            return;
        }
        if (filled) {
            listener.onAdLoaded();
        } else {
            LoadAdError error = new LoadAdError(3, "No fill (stand-in)");
            listener.onAdFailedToLoad(error);
            listener.onAdFailedToLoad(error.getCode());
        }
    }
}
