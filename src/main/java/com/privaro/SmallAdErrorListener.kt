/*
 * AdMob listener that, after the base failure handling, passes the stored layout to the house-ads
 * callback when a load fails; other events keep their default behaviour.
 */
package com.privaro

import android.widget.LinearLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

class SmallAdErrorListener(
    val callLoadNativeWithHouseAds: (LinearLayout?) -> Unit,
    val layoutAds: LinearLayout?
) :  AdListener() {
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        super.onAdFailedToLoad(loadAdError)
        callLoadNativeWithHouseAds.invoke(layoutAds)
    }

}
