/*
 * An AdListener tied to one InterstitialAd: each close event builds an empty AdRequest and loads
 * it on that same ad object.
 */
package com.torneza.pythonchalleng

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

/**
 * Loads a new interstitial when the shown one is closed, so the next countdown has an ad to show.
 */
class MyAdListener(private val interstitialAd: InterstitialAd) : AdListener() {
    override fun onAdClosed() {
        interstitialAd.loadAd(AdRequest.Builder().build())
    }
}
