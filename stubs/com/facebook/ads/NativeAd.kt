// Stand-in for Facebook Audience Network: a native ad request never fills.
package com.facebook.ads

import android.content.Context

interface Ad

class AdError(val errorCode: Int, val errorMessage: String) {
    companion object {
        const val NO_FILL_ERROR_CODE = 1001
    }
}

interface AdListener {
    fun onError(ad: Ad, adError: AdError)
    fun onAdLoaded(ad: Ad)
    fun onAdClicked(ad: Ad)
    fun onLoggingImpression(ad: Ad)
}

interface NativeAdListener : AdListener {
    fun onMediaDownloaded(ad: Ad)
}

class NativeAd(context: Context?, placementId: String) : Ad {
    private var adListener: NativeAdListener? = null

    fun setAdListener(listener: NativeAdListener) {
        adListener = listener
    }

    fun loadAd() {
        // Always fails at once; the real SDK fetches an ad and answers later.
        adListener?.onError(this, AdError(AdError.NO_FILL_ERROR_CODE, "No fill"))
    }
}
