/*
 * Holds two optional colour strings, one for text and one for background, both null until set.
 */
package com.privaro

class CustomNativeAds {
    var textColor: String? = null
    var bgColor: String? = null
}
