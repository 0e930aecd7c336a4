package com.lorrezo.magic.utils

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * The editor's photo: fits the photo's ratio into the space it is given and reports that size.
 */
class DrawImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    interface ScaleImageListener {
        fun updateSize(width: Int, height: Int)
    }

    var callback: ScaleImageListener? = null
    private var widthView = 0
    private var heightView = 0
    private var ratio = 0f

    fun setSizeViews(width: Int, height: Int) {
        widthView = width
        heightView = height
        updateSize()
    }

    /**
     * ratio is width over height of the photo.
     */
    fun setRatio(ratio: Float) {
        this.ratio = ratio
        updateSize()
    }

    private fun updateSize() {
        if (ratio <= 0f || widthView <= 0 || heightView <= 0) return
        var width = widthView
        var height = (width / ratio).toInt()
        if (height > heightView) {
            height = heightView
            width = (height * ratio).toInt()
        }
        callback?.updateSize(width, height)
    }
}
