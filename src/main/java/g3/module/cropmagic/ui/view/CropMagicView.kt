package g3.module.cropmagic.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import com.lorrezo.R
import g3.module.cropmagic.ui.listener.ICropListener
import kotlinx.android.synthetic.main.layout_crop_magic.view.*
import kotlin.math.abs
import kotlin.math.min

/**
 * The crop tool: the photo fitted into viewCropArea with a crop rectangle over it, whose edges and
 * corners are dragged. Apply hands back the photo cut to the rectangle.
 */
class CropMagicView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    companion object {
        /** How near (dp) a touch must be to an edge to drag it. */
        private const val TOUCH_EDGE = 24
        /** The smallest side (dp) the rectangle keeps on screen. */
        private const val SIZE_MIN = 32
    }

    private var cropListener: ICropListener? = null
    private var bitmapOrigin: Bitmap? = null
    /** The crop rectangle, in the photo's pixels. */
    private val rectCrop = RectF()
    /** Where the photo lies on screen: its scale and its top left corner. */
    private var scale = 1f
    private var leftPhoto = 0f
    private var topPhoto = 0f
    private var isDragLeft = false
    private var isDragTop = false
    private var isDragRight = false
    private var isDragBottom = false
    private val density = resources.displayMetrics.density
    private val paintDim = Paint().apply { color = Color.argb(150, 0, 0, 0) }
    private val paintBorder = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2 * density
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_crop_magic, this, true)
        setWillNotDraw(false)
        imgCropClose.setOnClickListener { cropListener?.onClose() }
        imgCropApply.setOnClickListener {
            val bitmap = bitmapOrigin ?: return@setOnClickListener
            val rect = Rect()
            rectCrop.round(rect)
            cropListener?.onApplyCrop(
                Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height())
            )
        }
    }

    fun setCropListener(listener: ICropListener) {
        cropListener = listener
    }

    /**
     * Starts on the photo with the rectangle around all of it.
     */
    fun setBitmap(bitmap: Bitmap) {
        bitmapOrigin = bitmap
        rectCrop.set(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        invalidate()
    }

    private fun fitPhoto(bitmap: Bitmap) {
        scale = min(viewCropArea.width.toFloat() / bitmap.width, viewCropArea.height.toFloat() / bitmap.height)
        leftPhoto = viewCropArea.left + (viewCropArea.width - bitmap.width * scale) / 2
        topPhoto = viewCropArea.top + (viewCropArea.height - bitmap.height * scale) / 2
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val bitmap = bitmapOrigin ?: return
        fitPhoto(bitmap)
        val photo = RectF(leftPhoto, topPhoto, leftPhoto + bitmap.width * scale, topPhoto + bitmap.height * scale)
        val crop = RectF(
            leftPhoto + rectCrop.left * scale, topPhoto + rectCrop.top * scale,
            leftPhoto + rectCrop.right * scale, topPhoto + rectCrop.bottom * scale
        )
        canvas.drawBitmap(bitmap, null, photo, Paint(Paint.FILTER_BITMAP_FLAG))
        canvas.drawRect(photo.left, photo.top, photo.right, crop.top, paintDim)
        canvas.drawRect(photo.left, crop.bottom, photo.right, photo.bottom, paintDim)
        canvas.drawRect(photo.left, crop.top, crop.left, crop.bottom, paintDim)
        canvas.drawRect(crop.right, crop.top, photo.right, crop.bottom, paintDim)
        canvas.drawRect(crop, paintBorder)
    }

    /**
     * A touch near an edge drags that edge, near a corner both of its edges; the rectangle stays
     * inside the photo and no smaller than SIZE_MIN on screen. Every touch stays with the tool.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val bitmap = bitmapOrigin ?: return false
        fitPhoto(bitmap)
        val x = (event.x - leftPhoto) / scale
        val y = (event.y - topPhoto) / scale
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val near = TOUCH_EDGE * density / scale
                val isInX = x > rectCrop.left - near && x < rectCrop.right + near
                val isInY = y > rectCrop.top - near && y < rectCrop.bottom + near
                isDragLeft = isInY && abs(x - rectCrop.left) < near && abs(x - rectCrop.left) <= abs(x - rectCrop.right)
                isDragRight = isInY && abs(x - rectCrop.right) < near && !isDragLeft
                isDragTop = isInX && abs(y - rectCrop.top) < near && abs(y - rectCrop.top) <= abs(y - rectCrop.bottom)
                isDragBottom = isInX && abs(y - rectCrop.bottom) < near && !isDragTop
            }
            MotionEvent.ACTION_MOVE -> {
                val size = SIZE_MIN * density / scale
                if (isDragLeft) rectCrop.left = x.coerceAtMost(rectCrop.right - size).coerceAtLeast(0f)
                if (isDragTop) rectCrop.top = y.coerceAtMost(rectCrop.bottom - size).coerceAtLeast(0f)
                if (isDragRight) rectCrop.right = x.coerceAtLeast(rectCrop.left + size).coerceAtMost(bitmap.width.toFloat())
                if (isDragBottom) rectCrop.bottom = y.coerceAtLeast(rectCrop.top + size).coerceAtMost(bitmap.height.toFloat())
                invalidate()
            }
        }
        return true
    }
}
