// Stand-in for the ad service (play-services-ads), which no registry here serves: no network, no ads.
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

object MobileAds {
    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        // Runs synchronously; the real SDK calls back later.
        listener.onInitializationComplete(object : InitializationStatus {})
    }
}
