/*
 * Lets the user paint a red mask over an image, by brush strokes, lasso shapes or erasing, with
 * undo and redo. The caller supplies the image with setBitmap, the space available with
 * setSizeMaxView, and the aspect ratio with setRatio. The next measure pass then sizes the view to
 * that ratio, scales the image once, and creates the overlay bitmap with its Canvas. Each touch
 * event extends the current path and rebuilds the overlay from the current history snapshot;
 * lifting the finger pushes a copy into listBitmap. onDraw shows the image, the overlay
 * half-transparent, a magnified crop near the finger and an optional brush-size circle.
 */
package g3.magic.inpainting.customview

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import kotlin.math.roundToInt

 class CustomViewRemoveObject : FrameLayout ,View.OnTouchListener   {
    /**
     * Used as the log tag in undo and redo. The setter is exposed to Java as setTag(String), which
     * overloads View.setTag(Object) rather than replacing it.
     */
    @set:JvmName("setTag")
    var tag_2 = "CustomViewCutOut"

    /**
     * Both paths are reset on ACTION_DOWN, so they hold only the stroke in progress; earlier
     * strokes survive only as snapshots in listBitmap. DRAW and LASSO extend pathDraw, and any
     * other mode extends pathClear.
     */
    var pathDraw = Path()
    var pathClear = Path()
    /**
     * Always wraps the current bitmapDraw, and is recreated whenever bitmapDraw is replaced
     * (onMeasure, reset, undo, redo).
     */
    var canvasDraw: Canvas? = null
    var paint = Paint()
    var bitmapDraw: Bitmap? = null
    /**
     * bitmapOrigin is swapped for a copy scaled to the view in onMeasure, while bitmapDefault
     * keeps the unscaled image so maskBitmap can scale back to it.
     */
    var bitmapOrigin: Bitmap? = null
    var bitmapDefault: Bitmap? = null
    /**
     * Overlay history: reset leaves one blank snapshot at index 0, and indexBitmapInList points at
     * the one currently shown.
     */
    var listBitmap: ArrayList<Bitmap> = arrayListOf()
    val DRAW = 1
    val CLEAR = 2
    val LASSO = 3
    /**
     * Any mode other than DRAW or LASSO is handled as erasing.
     */
    var mode = DRAW
    var rectObject: Rect? = null
    /**
     * Its alpha of 150 out of 255 lets the image show through the red overlay.
     */
    private var paintShow = Paint()
    private var pointF: PointF? = null
    /**
     * sizeBrush is what initView passes to setBrushSize, while sizeBrushDefault holds the doubled
     * value actually used as the stroke width.
     */
    var sizeBrush: Float = 45f
    var sizeBrushDefault: Float = 45f
    /**
     * Bounding box of the clamped points of the current stroke, restarted at the touch-down point.
     */
    var xMin: Int = 0
    var xMax: Int = 0
    var yMin: Int = 0
    var yMax: Int = 0
    var viewCutoutListener: ViewCutoutListener? = null
    private var isShowCircle = false
    var paintCircle = Paint()
    var indexBitmapInList = 0
    private var newWidth = 0
    private var newHeight = 0
    private var widthView: Int = 0
    private var heightView: Int = 0
    /**
     * Set once the image has been scaled in onMeasure, so later measure passes keep the scaled
     * image; setBitmap clears it again.
     */
    private var isResize: Boolean = false
    /**
     * Raw, unclamped coordinates of the last move, used by onDraw to keep the magnifier away from
     * the finger.
     */
    var touchX = 0f
    var touchY = 0f
    /**
     * Half the side of the square cropped for the magnifier, so each crop is 300 by 300 pixels.
     */
    private val radiusTouch = 150
    var bitmapTouch: Bitmap? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

    init {
        // A FrameLayout is a ViewGroup, which skips onDraw by default; without this nothing would
        // be painted.
        setWillNotDraw(false)
        setOnTouchListener(this)

        paintShow.isAntiAlias = true
        paintShow.alpha = 150
        paint.color = Color.RED
        paint.maskFilter = BlurMaskFilter(6f, BlurMaskFilter.Blur.SOLID)

        paintCircle.color = Color.parseColor("#FA56FD")
        paintCircle.strokeWidth = 3f
        paintCircle.style = Paint.Style.STROKE
    }

    private fun paintLasso() {
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 2f
    }

    private fun paintDraw() {
        paint.style = Paint.Style.STROKE
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeWidth = sizeBrushDefault
        paint.isDither = true
    }

    fun setBrushSize(size: Float, isShowCircleParam: Boolean) {
        // Doubles the given size, so size 45 gives a 90 px stroke, and the preview circle's radius
        // (sizeBrushDefault / 2) comes back to 45.
        sizeBrushDefault = (size * 2)
        paint.strokeWidth = sizeBrushDefault
        isShowCircle = isShowCircleParam
        invalidate()
    }

    fun setSizeMaxView(width: Int, height: Int) {
        widthView = width
        heightView = height
    }

    fun initView() {
        setBrushSize(sizeBrush, false);
        listBitmap.clear()
        // With ratio back at 0, onMeasure measures normally until setRatio is called again.
        ratio = 0f
        indexBitmapInList = 0
    }

    fun setBitmap(bitmap: Bitmap) {
        // Does not request layout itself; the scaling happens in onMeasure only once ratio is
        // nonzero.
        isResize = false
        bitmapDefault = bitmap
        bitmapOrigin = bitmap
    }

    // Xử lý việc resize bitmap cho vừa với view
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Fits the ratio inside widthView by heightView. With 1080 by 1500 and ratio 1.5, 1080 /
        // 1.5 = 720 < 1500 gives 1080 by 720; with ratio 0.5, 2160 is not below 1500, so the
        // result is 750 by 1500.
        if (ratio != 0f) {
            val originalWidth = widthView
            val originalHeight = heightView

            if (originalWidth.toFloat() / ratio < originalHeight.toFloat()) {
                newWidth = originalWidth
                newHeight = (originalWidth.toFloat() / ratio).roundToInt()
            } else {
                newHeight = originalHeight
                newWidth = (originalHeight.toFloat() * ratio).roundToInt()
            }

            // These locals shadow the parameters, so super.onMeasure receives the exact fitted
            // size.
            val widthMeasureSpec: Int = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY)
            val heightMeasureSpec: Int = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY)
            // Runs once per setBitmap. After reset() the history holds a single blank snapshot the
            // size of the scaled bitmapOrigin.
            if (!isResize) {
                isResize = true
                val objBitmap = bitmapOrigin
                if (objBitmap != null) {
                    bitmapOrigin = getResizedBitmap(objBitmap, newHeight, newWidth)
                    try {
                        bitmapDraw = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888)
                        bitmapDraw!!.let {
                            canvasDraw = Canvas(it)
                            listBitmap.add(it.copy(it.config, true))
                            indexBitmapInList = listBitmap.size - 1
                            reset()
                        }

                    } catch (ex: Exception) {
                        System.out.print(ex)
                    }
                    invalidate()
                }
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * Returns the input unchanged when it is null or the target size is not positive; otherwise it
     * scales with filtering, for example 2000 by 1000 to 1000 by 500 at 0.5 on each axis.
     */
    private fun getResizedBitmap(bm: Bitmap?, newHeight: Int, newWidth: Int): Bitmap? {
        if (bm == null || newHeight <= 0 || newWidth <= 0) return bm;
        val width = bm.width
        val height = bm.height
        val scaleWidth = newWidth.toFloat() / width
        val scaleHeight = newHeight.toFloat() / height
        // CREATE A MATRIX FOR THE MANIPULATION
        val matrix = Matrix()
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight)
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true)
    }

    /**
     * Draws the image and overlay only once bitmapDraw exists, and then relies on bitmapOrigin
     * being set. The context is cast to Activity for the log calls.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        (context as Activity).runOnUiThread {
            Log.d("LOC_VP_FOCUS", "canvas=" + canvas)
            Log.d("LOC_VP_FOCUS", "canvas=" + bitmapDraw)
        }
        if (bitmapDraw != null) {
            if (canvas != null) {
                //Draw bitmap
                canvas.drawBitmap(bitmapOrigin!!, 0f, 0f, Paint())
                canvas.drawBitmap(bitmapDraw!!, 0f, 0f, paintShow)

                //Draw large bitmap
                if (bitmapTouch != null) {
                    // The 300 px crop is enlarged 1.5 times. It is drawn at the top left unless
                    // the finger is inside the top-left 400 by 400 area, in which case it moves to
                    // the top right.
                    val magnifier = Bitmap.createScaledBitmap(bitmapTouch!!, 450, 450, true)
                    if (touchX < 400 && touchY < 400) {
                        canvas.drawBitmap(
                            magnifier,
                            (bitmapOrigin!!.width - magnifier.width).toFloat(),
                            0f,
                            null
                        )
                    } else {
                        canvas.drawBitmap(magnifier, 0f, 0f, null)
                    }
                }
            }
        }
        if (isShowCircle) {
            // Previews the brush as a circle at the view centre, with a diameter equal to the
            // stroke width.
            canvas?.drawCircle(width / 2f, height / 2f, sizeBrushDefault / 2, paintCircle)
        }
    }

    /**
     * Rebuilds the overlay from scratch on every touch event: it wipes it, redraws the current
     * snapshot, then applies the whole in-progress path. This way a stroke is drawn once over a
     * fixed base instead of piling up.
     */
    private fun onCanvasDraw() {
        if (canvasDraw != null) {
            canvasDraw?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            viewCutoutListener?.isShowViewRemove(true)
            // draw
            paint.isAntiAlias = true
            paint.color = Color.RED
            paint.alpha = 255
            paint.xfermode = null
            if (listBitmap.size != 0) {
                val bitmap = listBitmap[indexBitmapInList]
                canvasDraw?.drawBitmap(bitmap, 0f, 0f, paint)
            }
            // draw in matrix
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
            canvasDraw?.drawPath(pathDraw, paint)

            // clear in matrix
            paint.color = Color.TRANSPARENT
            // CLEAR zeroes the pixels under pathClear, which erases earlier marks from the
            // snapshot.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            canvasDraw?.drawPath(pathClear, paint)
            invalidate()
        }
    }

    /**
     * Wipes only the live overlay; the history is untouched, and the next onCanvasDraw redraws the
     * current snapshot.
     */
    fun clear() {
        if (canvasDraw != null) {
            canvasDraw?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            invalidate()
        }
    }

    /**
     * While true, touches are not consumed and nothing is drawn.
     */
    private var isLockTouch = false;
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (isLockTouch) return false
        event!!
        if (event.action == MotionEvent.ACTION_DOWN) {
            // Touches are ignored until an image has been set.
            if (bitmapOrigin != null) {
                pathDraw.reset()
                pathClear.reset()

                when (mode) {
                    DRAW -> {
                        pathDraw.moveTo(event.x, event.y)
                        paintDraw()
                    }
                    LASSO -> {
                        pathDraw.moveTo(event.x, event.y)
                        paintLasso()
                    }
                    else -> {
                        pathClear.moveTo(event.x, event.y)
                        paintDraw()
                    }
                }
                // The bounding box restarts at the touch-down point for every new stroke.
                pointF = PointF(event.x, event.y)
                xMin = event.x.toInt()
                xMax = event.x.toInt()
                yMin = event.y.toInt()
                yMax = event.y.toInt()
                onCanvasDraw()
            }
        } else if (event.action == MotionEvent.ACTION_MOVE) {
            if (bitmapOrigin != null) {
                // The raw position feeds the magnifier, while the path uses coordinates clamped to
                // the view.
                touchX = event.x
                touchY = event.y
                val x = limitX(event.x)
                val y = limitY(event.y)
                when (mode) {
                    DRAW -> {
                        pathDraw.lineTo(x, y)
                    }
                    LASSO -> {
                        pathDraw.lineTo(x, y)
                    }
                    else -> {
                        pathClear.lineTo(x, y)
                    }
                }
                findXYMinMax(x.toInt(), y.toInt())
                onCanvasDraw()
                // Cropped after onCanvasDraw, so the magnifier shows the latest stroke.
                drawTouch(event.x, event.y)
            }
        }
        if (event.action == MotionEvent.ACTION_UP) {
            if (bitmapOrigin != null) {
                // Clearing this hides the magnifier once the finger lifts.
                bitmapTouch = null
                val x = limitX(event.x)
                val y = limitY(event.y)
                when (mode) {
                    DRAW -> {
                        pathDraw.lineTo(x, y)
                        paintDraw()
                    }
                    LASSO -> {
                        pathDraw.lineTo(x, y)
                        // On release the lasso switches from a 2 px outline to a fill, so
                        // onCanvasDraw paints the enclosed area.
                        paint.style = Paint.Style.FILL_AND_STROKE
                    }
                    else -> {
                        paintDraw()
                        pathClear.lineTo(x, y)
                    }
                }
                onCanvasDraw()
                // If the user had undone, the redo snapshots are dropped first. For example, size
                // 5 at index 2 removes indices 4 and 3; the push below then gives size 4 at index
                // 3.
                if (indexBitmapInList != listBitmap.size - 1 && listBitmap.isNotEmpty()) {
                    while (!(indexBitmapInList == listBitmap.size - 1)) {
                        listBitmap.removeAt(listBitmap.size - 1)
                    }
                    viewCutoutListener?.OnHideRedo()
                }
                bitmapDraw?.let {
                    // Stores a copy, so further drawing on bitmapDraw cannot alter the history.
                    listBitmap.add(it.copy(it.config, true))
                    indexBitmapInList = listBitmap.size - 1
                    viewCutoutListener?.OnShowUndo()
                    invalidate()
                }
            }
        }
        return true
    }

    private fun drawTouch(x: Float, y: Float) {
        // Clamps the 300 by 300 crop inside bitmapOrigin. With width 1000 and x = 950, d = 50 and
        // value = 250, giving x1 = 700, so the crop spans 700 to 1000. Any x below 151 gives x1 =
        // 0.
        var x1 = (x - radiusTouch).toInt()
        var y1 = (y - radiusTouch).toInt()
        var width = radiusTouch * 2
        var height = radiusTouch * 2
        // Point
        if (x + radiusTouch > bitmapOrigin!!.width) {
            val d = (bitmapOrigin!!.width - x).toInt()
            val value = radiusTouch * 2 - d
            x1 = (x - value).toInt()
        }
        if (x - radiusTouch < 1) {
            x1 = 0
        }
        if (y - radiusTouch < 1) {
            y1 = 0
        }
        if (y + radiusTouch > bitmapOrigin!!.height) {
            val d = (bitmapOrigin!!.height - y).toInt()
            y1 = (y - (radiusTouch * 2 - d)).toInt()
        }
        // Crop bitmap
        try {
            val cropOrigin =
                Bitmap.createBitmap(bitmapOrigin!!, x1, y1, width, height)
            val cropDraw = Bitmap.createBitmap(bitmapDraw!!, x1, y1, width, height)

            val canvas = Canvas(cropOrigin)
            canvas.drawBitmap(cropOrigin, 0f, 0f, null)
            canvas.drawBitmap(cropDraw, 0f, 0f, null)

            bitmapTouch = cropOrigin
        } catch (e: Exception) {
        }
    }

    /**
     * Clamps to the view's width, from 0 to width; limitY does the same with the height.
     */
    private fun limitX(pXParam: Float): Float {
        return if (pXParam < 0) {
            0f
        } else if (pXParam > width) {
            (width).toFloat()
        } else {
            pXParam
        }
    }

    private fun limitY(pYParam: Float): Float {
        return if (pYParam < 0) {
            0f
        } else if (pYParam > this.height) {
            (height).toFloat()
        } else {
            pYParam
        }
    }

    private fun findXYMinMax(x: Int, y: Int) {
        if (x < xMin) {
            xMin = x
        }
        if (x > xMax) {
            xMax = x
        }
        if (y < yMin) {
            yMin = y
        }
        if (y > yMax) {
            yMax = y
        }
    }

    //Xử lý khi người dùng bấm nút back(UNDO)
    fun undo() {
        Log.d(tag_2, "undo indexBitmapInList = " + indexBitmapInList)
        Log.d(tag_2, "undo listBitmap.size - 1 = " + (listBitmap.size - 1))

        // Steps back, never below 0. For example, size 3 at index 2 goes to 1, which shows both
        // redo and undo; from 1 to 0 undo is hidden. An empty history makes the lookup below
        // throw.
        indexBitmapInList--
        if (indexBitmapInList <= 0) {
            indexBitmapInList = 0
        }
        if (indexBitmapInList < listBitmap.size - 1) {
            viewCutoutListener?.OnShowRedo()
        }
        Log.d(tag_2, "undo After indexBitmapInList = " + indexBitmapInList)
        Log.d(tag_2, "undo After listBitmap.size - 1 = " + (listBitmap.size - 1))
        if (indexBitmapInList == 0) {
            viewCutoutListener?.OnHideUndo()
        } else {
            viewCutoutListener?.OnShowUndo()
        }

        // Edits a copy, so the snapshot stays intact for later undo and redo.
        bitmapDraw = listBitmap[indexBitmapInList].copy(
            listBitmap[indexBitmapInList].config,
            true
        )

        bitmapDraw.let {
            canvasDraw = Canvas(it!!)
        }

        invalidate()
    }

    //Xử lý khi người dùng bấm nút redo(REDO)
    fun redo() {
        Log.d(tag_2, "redo indexBitmapInList = " + indexBitmapInList)
        Log.d(tag_2, "redo listBitmap.size - 1 = " + (listBitmap.size - 1))
        // Steps forward, never past the last snapshot; redo is hidden once the index reaches the
        // end.
        indexBitmapInList++
        if (indexBitmapInList > listBitmap.size - 1) {
            indexBitmapInList = listBitmap.size - 1
        }
        if (indexBitmapInList > 0) {
            viewCutoutListener?.OnShowUndo()
        }
        Log.d(tag_2, "redo After indexBitmapInList = " + indexBitmapInList)
        Log.d(tag_2, "redo After listBitmap.size - 1 = " + (listBitmap.size - 1))
        if (indexBitmapInList == listBitmap.size - 1) {
            viewCutoutListener?.OnHideRedo()
        } else {
            viewCutoutListener?.OnShowRedo()
        }

        bitmapDraw = listBitmap[indexBitmapInList].copy(
            listBitmap[indexBitmapInList].config,
            true
        )
        bitmapDraw.let {
            canvasDraw = Canvas(it!!)
        }
        invalidate()
    }

    //Màu để xóa trong inpaint là màu đỏ (255, 0, 0)
    fun maskBitmap(): Bitmap? {
        // Scales the live overlay back to the unscaled image size and needs setBitmap to have been
        // called.
        return getResizedBitmap(bitmapDraw, bitmapDefault!!.height, bitmapDefault!!.width)
    }

    /**
     * SRC_IN turns every pixel with nonzero alpha into the given colour while keeping its alpha.
     */
    private fun convertMaskToOneColor(color: Int, maskBitmap: Bitmap): Bitmap {
        val filteringPaint = Paint()
        filteringPaint.isAntiAlias = true
        filteringPaint.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        val bitmap = Bitmap.createBitmap(maskBitmap.width, maskBitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawBitmap(maskBitmap, 0f, 0f, filteringPaint)
        return bitmap
    }

    /**
     * Needs bitmapOrigin. It leaves one blank snapshot matching its size and tells the listener to
     * hide both undo and redo.
     */
    fun reset() {
        listBitmap.clear()
        viewCutoutListener?.isShowViewRemove(false)

        bitmapDraw =
            Bitmap.createBitmap(bitmapOrigin!!.width, bitmapOrigin!!.height, Bitmap.Config.ARGB_8888)
        bitmapDraw.let {
            canvasDraw = Canvas(it!!)
            listBitmap.add(it.copy(it.config, true))
            indexBitmapInList = listBitmap.size - 1
            viewCutoutListener?.OnHideUndo()
            viewCutoutListener?.OnHideRedo()
        }
        invalidate()
    }

    //Lấy ra mặt nạ hiện tại trong lịch sử
    fun apply(): Bitmap {
        // Returns the stored snapshot itself, so drawing on the result changes the history entry.
        return listBitmap[indexBitmapInList]
    }

    interface ViewCutoutListener {
        fun OnShowUndo()
        fun OnShowRedo()
        fun OnHideUndo()
        fun OnHideRedo()
        fun isShowViewRemove(isShow: Boolean)
    }

    //Truyền tỷ lệ để resizeBitmap cho view được vừa với Image
    private var ratio = 0f

    fun setRatio(ratio: Float) {
        this.ratio = ratio
        // Triggers a new measure pass, which fits the view and scales the image.
        requestLayout()
    }
}
