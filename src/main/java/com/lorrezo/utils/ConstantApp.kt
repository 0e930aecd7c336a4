package com.lorrezo.utils

import android.content.Context
import android.os.Environment

object ConstantApp {
    /**
     * The device's Pictures folder, under which the app keeps its folder; initPath sets it.
     */
    var PATH_PICTURES = ""

    fun initPath(context: Context) {
        PATH_PICTURES = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath
    }
}
