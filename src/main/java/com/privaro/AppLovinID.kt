/*
 * Plain holder of four AppLovin string settings, each starting as an empty string until assigned.
 */
package com.privaro

class AppLovinID {
    var keySDK: String = ""
    var idNative: String = ""
    var idInterstitial: String = ""
    var idOpenAds: String = ""
}
