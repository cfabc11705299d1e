/*
 * Stand-in shared by the Google Mobile Ads full-screen ads (interstitial, rewarded, app-open; no
 * registry serves a usable build of that SDK here). A load answers the callback's onAdLoaded with
 * the ad when standin.StandInAds fills, otherwise onAdFailedToLoad with "No fill (stand-in)",
 * posted to the main looper. show() posts onAdShowedFullScreenContent, the reward (rewarded ads),
 * then onAdDismissedFullScreenContent (nobody can close it here); a second show() posts
 * onAdFailedToShowFullScreenContent.
 */
package standin;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/** A loaded full-screen ad, shown at most once. */
public abstract class FullScreenAd {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    /** Answers through the callback on the main looper, never inside the load call. */
    protected static <T> void answerLoad(final AdLoadCallback<T> loadCallback, final T ad) {
        final boolean fill = StandInAds.fills();
        mainHandler.post(() -> {
            if (fill) {
                loadCallback.onAdLoaded(ad);
            } else {
                loadCallback.onAdFailedToLoad(new LoadAdError(3, "No fill (stand-in)"));
            }
        });
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    /** The callback in place when each event is delivered is the one that hears it. */
    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /** Posts the show's events; reward (may be null) runs between showed and dismissed. */
    protected void showPosting(Runnable reward) {
        if (shown) {
            post(callback -> callback.onAdFailedToShowFullScreenContent(
                    new AdError(1, "The ad has already been shown (stand-in)")));
            return;
        }
        shown = true;
        // These are posted back to back with nothing on screen; the real SDK shows the ad and
        // reports dismissal only when the user closes it.
        post(FullScreenContentCallback::onAdShowedFullScreenContent);
        if (reward != null) {
            mainHandler.post(reward);
        }
        post(FullScreenContentCallback::onAdDismissedFullScreenContent);
    }

    private void post(final java.util.function.Consumer<FullScreenContentCallback> event) {
        mainHandler.post(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (callback != null) {
                event.accept(callback);
            }
        });
    }
}
