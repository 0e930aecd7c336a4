/*
 * First step of a fallback chain for a large native ad. When the AdMob load fails, it either
 * requests a large Facebook native ad into the same layout or calls the house-ads callback
 * directly, depending on adsManager's isNativeFacebook flag. A successful load does nothing beyond
 * the base call.
 */
package com.privaro

import android.app.Activity
import android.widget.LinearLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.module.libfacebookads.MyFacebookAds

import java.util.ArrayList

class LargeStoryAdmobListener(
    val adsManager: AdsManager,
    val activity: Activity?,
    val listIdNativeFacebook: ArrayList<String>?,
    val layoutAds: LinearLayout?,
    val callLoadNativeWithHouseAds: (LinearLayout?) -> Unit
) :  AdListener() {
    override fun onAdLoaded() {
        super.onAdLoaded()
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        super.onAdFailedToLoad(adError)
        // adsControl must already be set when a failure arrives, or the !! throws a
        // NullPointerException.
        if (adsManager.adsControl!!.isNativeFacebook) {
            // The Facebook listener gets the same callback and layout, so a Facebook error also
            // ends in house ads in this layout.
            MyFacebookAds.loadNativeAdLarge(
                activity,
                listIdNativeFacebook,
                layoutAds,
                LargeStoryFacebookAdListener(callLoadNativeWithHouseAds,layoutAds)
            )
        } else {
            callLoadNativeWithHouseAds.invoke(layoutAds)
        }
    }
}
