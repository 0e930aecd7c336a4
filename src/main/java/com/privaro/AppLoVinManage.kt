package com.privaro

import android.app.Activity

class AppLoVinManage {
    fun init(activity: Activity?, appLoVinID: AppLoVinID, isRelease: Boolean) {
    }
}
