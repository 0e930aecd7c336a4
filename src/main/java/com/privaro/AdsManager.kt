/*
 * Drives AdMob full-screen and native ads for the whole app through the single lazy instance.
 * adsControl supplies the ids, and isPremium skips interstitials and videos. One interstitial is
 * preloaded by initInterstitial and used up by showInterstitial, which reloads it and starts the
 * interval timer when it is dismissed; showInterstitialWithTime skips ads inside that interval.
 * Rewarded videos are loaded on demand, and loadNative picks a size-specific listener whose
 * failure path ends in callLoadNativeWithHouseAds.
 */
package com.privaro

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import com.fenlania.InstanceConnectLibWithAds
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import lib.admob.OnContinueListener
import java.util.ArrayList

/**
 * AdMob interstitials, rewarded videos and native slots. Whatever doesn't fill goes on to the
 * house-ad hooks: an interstitial just continues, a native slot is hidden.
 */
class AdsManager {
    /**
     * Until set, initInterstitial and loadNative return at once and listIdVideoAdMob is empty.
     */
    var adsControl: AdsControl? = null
    var isPremium: Boolean = false

    val timeWaitForShowInterstitial30S: Int = 30 * 1000
    val timeWaitForShowInterstitial60S: Int = 60 * 1000
    val timeWaitForShowInterstitial90S: Int = 90 * 1000

    /**
     * Replaceable hook; the default shows nothing and continues at once.
     */
    var callLoadInterstitialWithHouseAds: (() -> Unit) -> Unit = { onContinue -> onContinue() }
    // No house ad to show: the slot loses its loading view and hides.
    var callLoadNativeWithHouseAds: (LinearLayout?) -> Unit = { layoutAds ->
        layoutAds?.removeAllViews()
        layoutAds?.visibility = View.GONE
    }

    val listIdVideoAdMob: ArrayList<String>
        get() = adsControl?.adMobID?.listIdVideo ?: arrayListOf()

    /**
     * The one preloaded interstitial, or null when none is ready.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * 0 lets the first timed call through, since the clock is far past that interval.
     */
    private var timeLastShowInterstitial = 0L
    private var isLoadingVideo = false

    fun initInterstitial(activity: Activity) {
        // Only the first id is loaded; without ids the call ends before the premium check.
        val idInterstitial = adsControl?.adMobID?.listIdInterstitial?.firstOrNull() ?: return
        if (isPremium || interstitialAd != null) return
        InterstitialAd.load(activity, idInterstitial, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                interstitialAd = ad
            }
        })
    }

    fun showInterstitial(activity: Activity, onAdClosed: () -> Unit) {
        val ad = interstitialAd
        if (isPremium) {
            onAdClosed()
        } else if (ad == null) {
            // Nothing ready: start a load for next time and hand over to the house-ad hook now.
            initInterstitial(activity)
            callLoadInterstitialWithHouseAds(onAdClosed)
        } else {
            // Cleared before showing so a second call can't show the same ad again.
            interstitialAd = null
            ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // The interval is counted from dismissal, not from when the ad appeared.
                    startTimerTime()
                    initInterstitial(activity)
                    onAdClosed()
                }
            }
            ad.show(activity)
        }
    }

    /** Within timeCheckShow ms of the last full-screen ad, nothing is shown and onAdClosed runs at once. */
    fun showInterstitialWithTime(activity: Activity, onAdClosed: () -> Unit, timeCheckShow: Int) {
        // E.g. last ad dismissed at 100 000 ms, call at 120 000 ms with 30 000: 20 000 < 30 000,
        // so it is skipped.
        if (System.currentTimeMillis() - timeLastShowInterstitial < timeCheckShow) {
            onAdClosed()
        } else {
            showInterstitial(activity, onAdClosed)
        }
    }

    /** Starts the wait before the next timed interstitial, e.g. after an open ad. */
    fun startTimerTime() {
        timeLastShowInterstitial = System.currentTimeMillis()
    }

    fun loadAndShowVideo(
        activity: Activity,
        layoutLoading: FrameLayout?,
        listIdVideo: ArrayList<String>,
        messageLoadFail: String,
        onVideoClose: OnContinueListener,
        onVideoCloseAndReward: OnContinueListener
    ) {
        // Premium users get the reward path without a video.
        if (isPremium) {
            onVideoCloseAndReward.onContinue()
            return
        }
        isLoadingVideo = true
        layoutLoading?.visibility = View.VISIBLE
        RewardedAd.load(activity, listIdVideo.firstOrNull() ?: "", AdRequest.Builder().build(), object : RewardedAdLoadCallback() {
            override fun onAdLoaded(ad: RewardedAd) {
                isLoadingVideo = false
                layoutLoading?.visibility = View.GONE
                // Set by the reward callback while the ad shows, read on dismissal to pick which
                // listener runs.
                var isReward = false
                ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        if (isReward) onVideoCloseAndReward.onContinue() else onVideoClose.onContinue()
                    }
                }
                ad.show(activity) { isReward = true }
            }

            // A failed load shows messageLoadFail and takes the no-reward path.
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                isLoadingVideo = false
                layoutLoading?.visibility = View.GONE
                Toast.makeText(activity, messageLoadFail, Toast.LENGTH_SHORT).show()
                onVideoClose.onContinue()
            }
        })
    }

    fun isShowLoadingVideo(): Boolean = isLoadingVideo

    /**
     * Native slot: AdMob first; its listener tries Facebook when the config says so, then the
     * house ads.
     */
    fun loadNative(layoutAds: LinearLayout, adsSize: Int?) {
        val control = adsControl ?: return
        val activity = layoutAds.context as? Activity
        val listIdNativeFacebook = control.facebookID?.listIdNative
        // The three large sizes get the large listener; any other size, null included, gets the
        // small one.
        val listener = when (adsSize) {
            InstanceConnectLibWithAds.nativeLarge, InstanceConnectLibWithAds.nativeLargeItem, InstanceConnectLibWithAds.nativeLargeStory ->
                LargeStoryAdmobListener(this, activity, listIdNativeFacebook, layoutAds, callLoadNativeWithHouseAds)
            else -> SmallAdmobListener(this, activity, listIdNativeFacebook, layoutAds, callLoadNativeWithHouseAds)
        }
        AdLoader.Builder(layoutAds.context, control.adMobID?.listIdNative?.firstOrNull() ?: "")
            .withAdListener(listener)
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    companion object {
        /**
         * by lazy uses synchronized initialization, so one AdsManager is created even with
         * concurrent first calls.
         */
        val instance: AdsManager by lazy { AdsManager() }

        /**
         * Java entry point to the same instance.
         */
        @JvmStatic
        fun getInstance1(): AdsManager = instance
    }
}
