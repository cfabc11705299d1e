/*
 * Puts a full-screen loading overlay over the activity's content and runs a 10-second countdown
 * that shows a percentage in it. When the countdown ends, it shows the app-open ad if one is
 * available. The overlay is then removed and every listener receives loadingFinished.
 * initStartInterstitial has to run before onStop or onPause, because those use its lateinit
 * fields. onPause cancels the countdown, and onStop removes the overlay right away.
 */
package com.valdario.helpers

import android.app.Activity
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valdario.LiveWallpaperApplication
import com.valdario.R

class LoadingManager {
    /**
     * Accessing these fields before initStartInterstitial has assigned them throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activity: Activity

    private lateinit var rootView: ViewGroup
    private lateinit var loadingScreen: View
    private lateinit var progressTv: TextView

    private lateinit var timer: CountDownTimer
    private var isPaused = false
    /**
     * Listeners are called in the order they were added, after the overlay is removed.
     */
    var loadingScreenListeners: ArrayList<LoadingScreenListener> = ArrayList()
    var maxTime: Long = 0

    fun initStartInterstitial(newActivity: Activity) {
        activity = newActivity
        loadingScreen = View.inflate(newActivity, R.layout.loading, null)
        // The empty listener makes the overlay clickable, so taps do not reach the views
        // underneath it.
        loadingScreen.setOnClickListener { }
        isPaused = false

        rootView = (activity.window.decorView.findViewById(android.R.id.content) as ViewGroup)
        rootView.addView(loadingScreen)

        // This must come after addView, because the progres TextView is found only once the
        // overlay is in the window.
        progressTv = activity.findViewById(R.id.progres)

        maxTime = 10000

        timer = object : CountDownTimer(maxTime, 100) {
            override fun onTick(millisUntilFinished: Long) {
                // Example: with 7500 ms left of 10000, (2500 / 10000 × 100) gives 25, shown as
                // "25/100%".
                var progress = ((maxTime - millisUntilFinished) / maxTime.toFloat() * 100).toInt()
                // The last tick may arrive shortly before zero, so values under 500 ms are forced
                // to 100.
                if (millisUntilFinished < 500) progress = 100
                progressTv.text = "$progress/100%"
            }

            override fun onFinish() {
                if(LiveWallpaperApplication.appOpenManager.isAdAvailable()){
                    // Removing the overlay and notifying listeners are passed to showAdIfAvailable
                    // as a block instead of running directly here.
                    LiveWallpaperApplication.appOpenManager.showAdIfAvailable{
                        rootView.removeView(loadingScreen)
                        for (listener in loadingScreenListeners) {
                            listener.loadingFinished()
                        }
                    }
                } else {
                    rootView.removeView(loadingScreen)
                    for (listener in loadingScreenListeners) {
                        listener.loadingFinished()
                    }
                }
            }
        }
        timer.start()
    }

    fun onStop() {
        rootView.removeView(loadingScreen)
        for (listener in loadingScreenListeners) {
            listener.loadingFinished()
        }
    }

    fun onPause() {
        isPaused = true
        // Cancelling stops both the ticks and onFinish; onResume only clears isPaused.
        timer.cancel()
    }

    fun onResume() {
        isPaused = false
    }

    interface LoadingScreenListener {
        fun loadingFinished()
    }
}
