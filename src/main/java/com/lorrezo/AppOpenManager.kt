package com.lorrezo

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.appopen.AppOpenAd
import com.privaro.AdsManager

/** Loads the app-open ad as soon as it is made; getInstance() is the last one made. */
class AppOpenManager(private val globalApplication: GlobalApplication) {
    private var appOpenAd: AppOpenAd? = null

    val isAdAvailable: Boolean
        get() = appOpenAd != null

    init {
        instance = this
        fetchAd()
    }

    private fun fetchAd() {
        val idOpenAds = AdsManager.instance.adsControl?.adMobID?.idOpenAds ?: return
        if (AdsManager.instance.isPremium) return
        AppOpenAd.load(globalApplication, idOpenAds, AdRequest.Builder().build(), object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                appOpenAd = ad
            }
        })
    }

    /** Shows the open ad if one is loaded, then onContinue; with none, onContinue runs at once. */
    fun showAdIfAvailable(onContinue: () -> Unit) {
        val ad = appOpenAd
        val activity = globalApplication.getActivityCurrent()
        if (ad == null || activity == null) {
            fetchAd()
            onContinue()
            return
        }
        appOpenAd = null
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                fetchAd()
                onContinue()
            }
        }
        ad.show(activity)
    }

    companion object {
        private var instance: AppOpenManager? = null

        fun getInstance(): AppOpenManager? = instance
    }
}
