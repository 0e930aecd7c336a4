package com.lorrezo.activity.home.ui.HomeFrame.data

import android.content.Context

object DataUtils {
    /**
     * Width is percentWidth of the screen width; height follows from ratio = width / height.
     */
    fun getSizeView(context: Context, percentWidth: Float, ratio: Float): Pair<Float, Float> {
        val width = context.resources.displayMetrics.widthPixels * percentWidth
        return Pair(width, width / ratio)
    }
}
