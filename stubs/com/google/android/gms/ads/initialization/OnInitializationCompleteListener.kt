// Stand-in for the ad service (play-services-ads): the listener that MobileAds.initialize takes.
package com.google.android.gms.ads.initialization

interface InitializationStatus

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: InitializationStatus)
}
