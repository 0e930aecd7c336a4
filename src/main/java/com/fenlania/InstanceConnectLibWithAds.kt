/*
 * Holds ad callbacks supplied once through init and exposes static overloads that forward to them,
 * so Java callers can request native, interstitial and video ads without knowing the
 * implementation. Each overload fills in default arguments and invokes the stored lambda with a
 * safe call. Until init has run, every call does nothing: the ads are not shown and any
 * continuation callback is never invoked.
 */
package com.fenlania

import android.util.Log
import android.widget.FrameLayout
import android.widget.LinearLayout
import kotlin.jvm.JvmStatic

class InstanceConnectLibWithAds {
     companion object {
        /**
         * loadNative = {idLayout, layoutAds, adsSize, timeWaitForReload, isReload, idLayoutCustomLoading}
         */
        private var loadNative: ((Int?, LinearLayout?, Int, Int, Boolean, Int?) -> Unit)? = null

        /**
         * typeTime = [time30s,time60s,time90s]
         */
        private var getTime: (((() -> Int?), (() -> Int?), (() -> Int?)) -> Unit)? =
            null
        /**
         * Receives the continuation to run after the interstitial, plus a typeTime value passed
         * through unchanged.
         */
        private var showInterstitial: (((() -> Unit), Int) -> Unit)? = null
        /**
         * Arguments are the close callback, the close-and-reward callback and an optional root
         * container, in that order.
         */
        private var showVideo: (((() -> Unit), (() -> Unit), FrameLayout?) -> Unit)? = null
        private var getIsShowLoadingVideo: (() -> Boolean)? = null

        /**
         * Interval in milliseconds: 20 * 1000 gives 20000 until init overwrites it.
         */
        @JvmField
        var time30s = 20 * 1000
        @JvmField
        var time60s = 30 * 1000
        @JvmField
        var time90s = 90 * 1000

        /**
         * Size codes callers pass as adsSize to loadAdsNative.
         */
        @JvmField
        val native180 = 1
        @JvmField
        val nativeLargeItem = 6
        @JvmField
        val nativeLargeStory = 7
        @JvmField
        val nativeLarge = 2
        @JvmField
        var native50dp = 3
        @JvmField
        var nativeSmall = 0

        /**
         * Must run before any forwarding method, or those calls do nothing; a later call replaces
         * every stored callback.
         */
        fun init(
            loadNative: (Int?, LinearLayout?, Int, Int, Boolean, Int?) -> Unit,
            showInterstitial: ((() -> Unit), Int) -> Unit,
            showVideo: ((() -> Unit), (() -> Unit), FrameLayout?) -> Unit,
            getIsShowLoadingVideo: (() -> Boolean)?,
            time30s: Int?,
            time60s: Int?,
            time90s: Int?,
        ) {
            this.loadNative = loadNative
            this.showInterstitial = showInterstitial
            this.showVideo = showVideo
            this.getIsShowLoadingVideo = getIsShowLoadingVideo

            // The callbacks are already stored above, so a null time still leaves them usable, but
            // the !! throws NullPointerException and later time fields keep their old values.
            this.time30s = time30s!!
            this.time60s = time60s!!
            this.time90s = time90s!!
        }

        @JvmStatic
        fun loadAdsNative(
            layoutAds: LinearLayout?, adsSize: Int, timeWaitForReload: Int = 0,
            isReload: Boolean = true, idLayoutCustomLoading: Int? = null
        ) {
            // idLayout is always null here; use the overload that takes idLayout to set it.
            loadNative?.invoke(null, layoutAds, adsSize, timeWaitForReload, isReload,
                idLayoutCustomLoading
            )
        }
        @JvmStatic
        fun loadAdsNative(layoutAds: LinearLayout?, adsSize: Int) {
            // Of the forwarding methods, only this one logs when init has not run.
            if (loadNative == null) Log.e("InstanceConnectLibWithAds","loadNative = null")
            // Wait time is fixed at 0 and reload is disabled.
            loadNative?.invoke(null, layoutAds, adsSize, 0, false, null)
        }

        @JvmStatic
        fun loadAdsNative(layoutAds: LinearLayout?, adsSize: Int, idLayoutCustomLoading: Int? = null) {
            // Reload is forced on and wait time is 0.
            loadNative?.invoke(null, layoutAds, adsSize, 0, true
                , idLayoutCustomLoading)
        }

        @JvmStatic
        fun loadAdsNative(
            idLayout: Int?, layoutAds: LinearLayout?, adsSize: Int, timeWaitForReload: Int = 0,
            isReload: Boolean = true, idLayoutCustomLoading: Int? = null
        ) {
            loadNative?.invoke(idLayout, layoutAds, adsSize, timeWaitForReload, isReload,
                idLayoutCustomLoading
            )
        }

        @JvmStatic
        fun showInterstitialWithTime(interfaceOnContinue: () -> Unit, typeTime: Int) {
            Log.d("WithAds","showInterstitialWithTime = ${typeTime}")
            Log.d("WithAds","showInterstitial = ${showInterstitial}")
            // The typeTime value is forwarded as given, with no check.
            showInterstitial?.invoke(interfaceOnContinue, typeTime)
        }
        @JvmStatic
        fun showInterstitialWithTime(typeTime: Int) {
            // Passes a no-op continuation.
            showInterstitial?.invoke ({  }, typeTime)
        }

        @JvmStatic
        fun showInterstitial(interfaceOnContinue: () -> Unit) {
            // typeTime 0 is passed as the default.
            showInterstitial?.invoke(interfaceOnContinue, 0)
        }
        @JvmStatic
        fun showInterstitial() {
            showInterstitial?.invoke({}, 0)
        }

        @JvmStatic
        fun showVideo(closeVideoAndReward: () -> Unit) {
            // The close-without-reward callback is a no-op.
            showVideo?.invoke({}, closeVideoAndReward, null)
        }
        @JvmStatic
        fun showVideo(closeVideo: () -> Unit, closeVideoAndReward: () -> Unit) {
            showVideo?.invoke(closeVideo, closeVideoAndReward, null)
        }
        @JvmStatic
        fun showVideo(closeVideoAndReward: () -> Unit,rootView: FrameLayout?) {
            showVideo?.invoke({}, closeVideoAndReward, rootView)
        }

        @JvmStatic
        fun showVideo(closeVideo: () -> Unit, closeVideoAndReward: () -> Unit,rootView: FrameLayout?) {
            showVideo?.invoke(closeVideo, closeVideoAndReward, rootView)
        }

        /**
         * Returns null when init has not run or no getter was supplied.
         */
        @JvmStatic
        fun isShowLoadingVideo() = getIsShowLoadingVideo?.invoke()


    }
}
