// Stand-in for the ad service (play-services-ads): loading marks the ad loaded; showing shows no screen,
// marks it not loaded and tells its listener that the ad closed.
package com.google.android.gms.ads

import android.content.Context

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    var isLoaded = false
        private set

    fun loadAd(request: AdRequest) {
        // Set at once; the real SDK loads asynchronously.
        isLoaded = true
    }

    fun show() {
        isLoaded = false
        adListener?.onAdClosed()
    }
}
