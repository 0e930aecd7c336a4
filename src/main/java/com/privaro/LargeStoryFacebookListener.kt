/*
 * Facebook native-ad listener that behaves the same as LargeStoryFacebookAdListener. Any error
 * hands the stored layout to the house-ads callback, and all other events are empty.
 */
package com.privaro

import android.widget.LinearLayout
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAdListener

class LargeStoryFacebookListener(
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
