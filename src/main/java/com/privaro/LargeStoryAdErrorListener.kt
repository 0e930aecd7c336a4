/*
 * AdMob listener that, when an ad load fails, runs the base failure handling and then passes the
 * stored layout to the house-ads callback; every other event keeps AdListener's default behaviour.
 */
package com.privaro

import android.widget.LinearLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

class LargeStoryAdErrorListener(
    val callLoadNativeWithHouseAds: (LinearLayout?) -> Unit,
    val layoutAds: LinearLayout?
) :  AdListener() {
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        super.onAdFailedToLoad(loadAdError)
        callLoadNativeWithHouseAds.invoke(layoutAds)
    }

}
