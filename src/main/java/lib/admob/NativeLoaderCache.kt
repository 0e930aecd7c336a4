package lib.admob

import android.view.View
import android.widget.LinearLayout
import com.privaro.AdsManager
import com.privaro.CustomNativeAds

/**
 * Fills native ad slots through AdsManager. Until init has run (the ad config lists native ids),
 * added slots stay empty.
 */
object NativeLoaderCache {
    private var numberCache = 0
    var customNativeAds: CustomNativeAds? = null

    fun init(numberCache: Int, customNativeAds: CustomNativeAds?) {
        this.numberCache = numberCache
        this.customNativeAds = customNativeAds
    }

    fun addLayoutToList(idLayout: Int?, layoutAds: LinearLayout?, adsSize: Int, idLayoutCustomLoading: Int?) {
        if (numberCache > 0 && !AdsManager.instance.isPremium) {
            displayAds(idLayout, layoutAds, adsSize, idLayoutCustomLoading)
        }
    }

    /** idLayoutCustomLoading, when given, is shown in the slot while the ad loads. */
    fun displayAds(idLayout: Int?, layoutAds: LinearLayout?, adsSize: Int?, idLayoutCustomLoading: Int?) {
        if (layoutAds == null) return
        if (idLayoutCustomLoading != null) {
            layoutAds.removeAllViews()
            View.inflate(layoutAds.context, idLayoutCustomLoading, layoutAds)
        }
        AdsManager.instance.loadNative(layoutAds, adsSize)
    }
}
