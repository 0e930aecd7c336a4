/*
 * Exposes an init call taking a nullable activity, AppLovinID values and a release flag.
 */
package com.privaro

import android.app.Activity

class AppLovinManage {
    fun init(activity: Activity?, appLovinID: AppLovinID, isRelease: Boolean) {
    }
}
