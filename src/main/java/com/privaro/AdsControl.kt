package com.privaro

/**
 * The ad configuration: the network ids, and whether a native slot that AdMob can't fill tries
 * Facebook before the house ads.
 */
class AdsControl {
    var adMobID: AdMobID? = null
    var facebookID: FacebookID? = null
    var isNativeFacebook: Boolean = false
}
