/*
 * Facebook native-ad listener that acts as the last hop before house ads. Any error passes the
 * stored layout to the callback. Media, load, click and impression events do nothing.
 */
package com.privaro

import android.widget.LinearLayout
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAdListener

class SmallFacebookAdListener(
    val callLoadNativeWithHouseAds: (LinearLayout?) -> Unit,
    val layoutAds: LinearLayout?
) : NativeAdListener {
    override fun onMediaDownloaded(ad: Ad) {}

    override fun onError(ad: Ad, adError: AdError) {
        callLoadNativeWithHouseAds.invoke(layoutAds)
    }

    override fun onAdLoaded(ad: Ad) {}

    override fun onAdClicked(ad: Ad) {}

    override fun onLoggingImpression(ad: Ad) {}

}
