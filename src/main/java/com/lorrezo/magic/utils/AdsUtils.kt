package com.lorrezo.magic.utils

import com.fenlania.InstanceConnectLibWithAds

object AdsUtils {
    /** Shows an interstitial before a screen opens; onContinue starts the screen once it closes or none fills. */
    fun showInterstitialIntentActivity(onContinue: () -> Unit) {
        InstanceConnectLibWithAds.showInterstitial(onContinue)
    }
}
