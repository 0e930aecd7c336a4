package g3.module.libstickermagic.ui.customview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.hypot
import kotlin.math.min

/**
 * The photo of the sticker and text tools with the items placed on it, fitted into the view. A drag
 * moves the touched item; the handle at the selected item's lower right corner, or two fingers, size
 * it. Items are kept in photo pixels, so result draws them on the photo at its own size.
 */
class StickerPhotoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {
    class Item(var bitmap: Bitmap, var x: Float, var y: Float, var scale: Float)

    private val items = ArrayList<Item>()
    private var photo: Bitmap? = null
    private var selected: Item? = null
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val framePaint = Paint().apply {
        color = Color.rgb(255, 193, 7)
        style = Paint.Style.STROKE
        strokeWidth = 3f
    }
    private val handlePaint = Paint().apply { color = Color.rgb(255, 193, 7) }
    private val handle = 12 * resources.displayMetrics.density

    // What the finger does: 0 nothing, 1 move, 2 size with the handle, 3 size with two fingers.
    private var mode = 0
    private var lastX = 0f
    private var lastY = 0f
    private var lastSpan = 0f

    fun setPhoto(bitmap: Bitmap) {
        photo = bitmap
        items.clear()
        selected = null
        invalidate()
    }

    /** Places bitmap in the middle of the photo, by default a third of the photo's shorter side wide. */
    fun add(bitmap: Bitmap, scale: Float = min(photo!!.width, photo!!.height) / 3f / bitmap.width): Item {
        val item = Item(bitmap, photo!!.width / 2f, photo!!.height / 2f, scale)
        items.add(item)
        selected = item
        invalidate()
        return item
    }

    fun remove(item: Item) {
        items.remove(item)
        if (selected == item) selected = null
        invalidate()
    }

    /** The photo with its items drawn on it, at the photo's size. */
    fun result(): Bitmap {
        val out = photo!!.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(out)
        items.forEach { drawItem(canvas, it) }
        return out
    }

    private fun drawItem(canvas: Canvas, item: Item) {
        canvas.drawBitmap(item.bitmap, null, bounds(item), paint)
    }

    private fun bounds(item: Item): RectF {
        val w = item.bitmap.width * item.scale / 2
        val h = item.bitmap.height * item.scale / 2
        return RectF(item.x - w, item.y - h, item.x + w, item.y + h)
    }

    private fun fit() = min(width / photo!!.width.toFloat(), height / photo!!.height.toFloat())

    /** The item's place in view pixels. */
    private fun frame(item: Item): RectF {
        val r = bounds(item)
        val s = fit()
        val left = (width - photo!!.width * s) / 2
        val top = (height - photo!!.height * s) / 2
        return RectF(left + r.left * s, top + r.top * s, left + r.right * s, top + r.bottom * s)
    }

    override fun onDraw(canvas: Canvas) {
        val p = photo ?: return
        val s = fit()
        canvas.save()
        canvas.translate((width - p.width * s) / 2, (height - p.height * s) / 2)
        canvas.scale(s, s)
        canvas.drawBitmap(p, 0f, 0f, paint)
        items.forEach { drawItem(canvas, it) }
        canvas.restore()
        selected?.let {
            val r = frame(it)
            canvas.drawRect(r, framePaint)
            canvas.drawCircle(r.right, r.bottom, handle, handlePaint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (photo == null) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val current = selected
                mode = if (current != null && hypot(event.x - frame(current).right, event.y - frame(current).bottom) <= handle * 2) {
                    2
                } else {
                    selected = items.lastOrNull { frame(it).contains(event.x, event.y) }
                    if (selected != null) 1 else 0
                }
                invalidate()
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                lastSpan = span(event)
                mode = 3
            }
            MotionEvent.ACTION_MOVE -> {
                val item = selected ?: return true
                when (mode) {
                    1 -> {
                        item.x += (event.x - lastX) / fit()
                        item.y += (event.y - lastY) / fit()
                    }
                    2 -> {
                        val r = frame(item)
                        val before = hypot(lastX - r.centerX(), lastY - r.centerY())
                        if (before > 0) item.scale *= hypot(event.x - r.centerX(), event.y - r.centerY()) / before
                    }
                    3 -> if (event.pointerCount > 1 && lastSpan > 0) {
                        val now = span(event)
                        item.scale *= now / lastSpan
                        lastSpan = now
                    }
                }
                invalidate()
            }
        }
        lastX = event.x
        lastY = event.y
        return true
    }

    private fun span(event: MotionEvent) = hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1))
}
