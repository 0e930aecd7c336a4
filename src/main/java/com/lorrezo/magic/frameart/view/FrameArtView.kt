package com.lorrezo.magic.frameart.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The frame art tool: the frames of a category over the photo. For now it only keeps what it is
 * given.
 */
class FrameArtView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    interface FrameListener {
        fun onSave(bitmap: Bitmap)
        fun onClose()
    }

    private var frameListener: FrameListener? = null
    private var bitmapOrigin: Bitmap? = null
    private var index = 0
    private var cate = ""

    fun setFrameListener(listener: FrameListener) {
        frameListener = listener
    }

    /**
     * Opens on the photo with the category cate and its frame at index preselected.
     */
    fun show(bitmap: Bitmap, index: Int, cate: String) {
        bitmapOrigin = bitmap
        this.index = index
        this.cate = cate
    }
}
