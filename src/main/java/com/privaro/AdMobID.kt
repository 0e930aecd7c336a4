/*
 * AdMob unit ids per ad format; every list starts empty.
 */
package com.privaro

import java.util.ArrayList

class AdMobID {
    var listIdInterstitial: ArrayList<String> = arrayListOf()
    var listIdNative: ArrayList<String> = arrayListOf()
    var listIdVideo: ArrayList<String> = arrayListOf()
    var idOpenAds: String = ""
}
