/*
 * AdMob listener with the same behaviour as SmallAdErrorListener: a failed load runs the base
 * handler, then hands the stored layout to the house-ads callback.
 */
package com.privaro

import android.widget.LinearLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

class SmallAdFailedListener(
    val callLoadNativeWithHouseAds: (LinearLayout?) -> Unit,
    val layoutAds: LinearLayout?
) :  AdListener() {
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        super.onAdFailedToLoad(loadAdError)
        callLoadNativeWithHouseAds.invoke(layoutAds)
    }

}
