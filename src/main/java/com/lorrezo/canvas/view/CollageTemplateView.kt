package com.lorrezo.canvas.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The collage tool: lays the given photos out in a template. For now it only keeps the paths.
 */
class CollageTemplateView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val listPath = ArrayList<String>()

    fun runLib(paths: ArrayList<String>) {
        listPath.clear()
        listPath.addAll(paths)
    }
}
