package nv.photoediting.backgroundchanger.view.customview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Draws the background stretched over the view and the cut-out person over it, fitted into 90% of
 * the view, centred and standing on the bottom edge. The view takes the background's ratio inside
 * the size set by setSizeMaxView and reports that size to its listener.
 */
class DrawBgView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var bitmapPeople: Bitmap? = null
    private var bitmapBackground: Bitmap? = null
    private var ratio = 0f
    private var maxWidth = 0
    private var maxHeight = 0
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    private var drawBackgroundListener: DrawBackgroundListener? = null

    interface DrawBackgroundListener {
        fun updateSize(width: Int, height: Int)
    }

    fun setDrawBackgroundListener(listener: DrawBackgroundListener) {
        drawBackgroundListener = listener
    }

    fun setSizeMaxView(width: Int, height: Int) {
        maxWidth = width
        maxHeight = height
        requestLayout()
    }

    fun setRatio(ratio: Float) {
        this.ratio = ratio
        requestLayout()
    }

    fun setBitmapPeople(bitmap: Bitmap?) {
        bitmapPeople = bitmap
        invalidate()
    }

    fun setBitmapBackground(bitmap: Bitmap) {
        bitmapBackground = bitmap
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (ratio == 0f || maxWidth == 0 || maxHeight == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        // For example, a 1000x800 space and ratio 1.5 give 1000x667.
        var width = maxWidth
        var height = (maxWidth / ratio).roundToInt()
        if (height > maxHeight) {
            height = maxHeight
            width = (maxHeight * ratio).roundToInt()
        }
        setMeasuredDimension(width, height)
        drawBackgroundListener?.updateSize(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawAll(canvas, width, height)
    }

    private fun drawAll(canvas: Canvas, width: Int, height: Int) {
        bitmapBackground?.let {
            canvas.drawBitmap(it, null, RectF(0f, 0f, width.toFloat(), height.toFloat()), paint)
        }
        bitmapPeople?.let {
            val scale = min(width * 0.9f / it.width, height * 0.9f / it.height)
            val w = it.width * scale
            val h = it.height * scale
            val left = (width - w) / 2
            canvas.drawBitmap(it, null, RectF(left, height - h, left + w, height.toFloat()), paint)
        }
    }

    /**
     * The composed image in the background's ratio (the view's while there is none), at the scale at
     * which the person is drawn 1:1; with no person, at the background's own size (or the view's).
     */
    fun saveBitmap(): Bitmap {
        var width = bitmapBackground?.width ?: width.coerceAtLeast(1)
        var height = bitmapBackground?.height ?: height.coerceAtLeast(1)
        bitmapPeople?.let {
            // For example, a 600x800 person on a 64x64 background gives 889x889.
            val scale = max(it.width / (width * 0.9f), it.height / (height * 0.9f))
            width = ceil(width * scale).toInt()
            height = ceil(height * scale).toInt()
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        drawAll(Canvas(bitmap), width, height)
        return bitmap
    }
}
