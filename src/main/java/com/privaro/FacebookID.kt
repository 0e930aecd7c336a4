/*
 * Holds three lists of Facebook ad IDs, for interstitial, native and banner ads; each custom
 * setter stores the new list and then logs it under the FacebookID tag.
 */
package com.privaro

import android.util.Log

import java.util.ArrayList

class FacebookID {
    var listIdInterstitial: ArrayList<String> = arrayListOf()
        set(value) {
            // Only assigning a whole new list runs this setter and logs it; adding to or removing
            // from the current list in place bypasses it.
            field = value
            Log.d("FacebookID", "listIdInterstitial = ${value}")
        }

    var listIdNative: ArrayList<String> = arrayListOf()
        set(value) {
            field = value
            Log.d("FacebookID", "listIdNative = ${value}")
        }

    var listIdBanner: ArrayList<String> = arrayListOf()
        set(value) {
            field = value
            Log.d("FacebookID", "listIdBanner = ${value}")
        }

}
