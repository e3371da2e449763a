// Stand-in for the ad service (play-services-ads): ad events, empty by default.
package com.google.android.gms.ads

abstract class AdListener {
    open fun onAdClosed() {}
}
