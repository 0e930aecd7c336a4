/*
 * Facebook native-ad listener that behaves the same as SmallFacebookAdListener. An error of any
 * kind hands the stored layout to the house-ads callback, and the other callbacks are empty.
 */
package com.privaro

import android.widget.LinearLayout
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAdListener

class SmallFacebookListener(
    val callLoadNativeWithHouseAds: (LinearLayout?) -> Unit,
    val layoutAds: LinearLayout?
) :  NativeAdListener {
    override fun onMediaDownloaded(ad: Ad) {

    }

    override fun onError(ad: Ad, adError: AdError) {
        callLoadNativeWithHouseAds.invoke(layoutAds)
    }

    override fun onAdLoaded(ad: Ad) {
    }

    override fun onAdClicked(ad: Ad) {
    }

    override fun onLoggingImpression(ad: Ad) {
    }

}
