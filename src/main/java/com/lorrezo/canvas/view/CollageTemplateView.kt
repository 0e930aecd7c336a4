package com.lorrezo.canvas.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import kotlin.math.ceil
import kotlin.math.sqrt

/**
 * The collage tool: lays the given photos out in a template chosen by their number: one fills it,
 * two stand side by side, more make a grid of rows.
 */
class CollageTemplateView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val listPath = ArrayList<String>()

    init {
        setBackgroundColor(Color.WHITE)
        isClickable = true
    }

    fun runLib(paths: ArrayList<String>) {
        listPath.clear()
        listPath.addAll(paths)
        removeAllViews()
        if (listPath.isEmpty()) return
        val columns = if (listPath.size <= 2) listPath.size else ceil(sqrt(listPath.size.toDouble())).toInt()
        val gap = (4 * resources.displayMetrics.density).toInt()
        val table = LinearLayout(context)
        table.orientation = LinearLayout.VERTICAL
        table.setPadding(gap, gap, gap, gap)
        listPath.chunked(columns).forEach { paths ->
            val row = LinearLayout(context)
            paths.forEach { path ->
                val image = ImageView(context)
                image.scaleType = ImageView.ScaleType.CENTER_CROP
                Glide.with(context).load(path).into(image)
                val params = LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                params.setMargins(gap, gap, gap, gap)
                row.addView(image, params)
            }
            // A short last row keeps the cells the size of the others.
            row.weightSum = columns.toFloat()
            table.addView(row, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        }
        addView(table, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
