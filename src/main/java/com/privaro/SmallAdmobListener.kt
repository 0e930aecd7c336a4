/*
 * First step of a fallback chain for a small native ad. When the AdMob load fails, it either
 * requests a small Facebook native ad into the same layout or calls the house-ads callback
 * directly, depending on adsManager's isNativeFacebook flag. Success does nothing beyond the base
 * call.
 */
package com.privaro

import android.app.Activity
import android.widget.LinearLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.module.libfacebookads.MyFacebookAds

import java.util.ArrayList

class SmallAdmobListener(
    private val adsManager: AdsManager,
    private val activity: Activity?,
    private val listIdNativeFacebook: ArrayList<String>?,
    private val layoutAds: LinearLayout?,
    private val callLoadNativeWithHouseAds: (LinearLayout?) -> Unit
) : AdListener() {
    override fun onAdLoaded() {
        super.onAdLoaded()
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        super.onAdFailedToLoad(loadAdError)
        // adsControl must be non-null when a load fails, or the !! throws a NullPointerException.
        if (adsManager.adsControl!!.isNativeFacebook) {
            // The callback and layout are passed on to the Facebook listener, so a Facebook error
            // still ends in house ads here.
            MyFacebookAds.loadNativeAdSmall(
                activity,
                listIdNativeFacebook,
                layoutAds,
                SmallFacebookAdListener(callLoadNativeWithHouseAds, layoutAds)
            )
        } else {
            callLoadNativeWithHouseAds.invoke(layoutAds)
        }
    }
}
