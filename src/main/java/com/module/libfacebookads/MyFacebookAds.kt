/*
 * Starts a Facebook native ad load for a slot; results reach only the given listener.
 */
package com.module.libfacebookads

import android.app.Activity
import android.widget.LinearLayout
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdListener
import java.util.ArrayList

object MyFacebookAds {
    fun loadNativeAdSmall(activity: Activity?, listIdNative: ArrayList<String>?, layoutAds: LinearLayout?, listener: NativeAdListener) {
        loadNativeAd(activity, listIdNative, listener)
    }

    /**
     * Same load as the small size.
     */
    fun loadNativeAdLarge(activity: Activity?, listIdNative: ArrayList<String>?, layoutAds: LinearLayout?, listener: NativeAdListener) {
        loadNativeAd(activity, listIdNative, listener)
    }

    private fun loadNativeAd(activity: Activity?, listIdNative: ArrayList<String>?, listener: NativeAdListener) {
        // Only the first id in the list is tried, and the NativeAd is not stored by this object.
        val nativeAd = NativeAd(activity, listIdNative?.firstOrNull() ?: "")
        nativeAd.setAdListener(listener)
        nativeAd.loadAd()
    }
}
