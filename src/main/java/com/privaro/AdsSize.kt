/*
 * Mutable holder for three nullable strings (screen, key and size), all starting as null.
 */
package com.privaro

class AdsSize {
    var screen: String? = null
    var key: String? = null
    var size: String? = null
}
