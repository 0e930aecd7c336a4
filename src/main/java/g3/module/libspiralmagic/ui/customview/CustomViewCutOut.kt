/*
 * A FrameLayout that shows a photo with a semi-transparent red mask over it, lets the user paint
 * or erase that mask by touch, keeps undo/redo snapshots, and cuts the full-size photo out by the
 * mask. Callers set the image and mask with setBitmap, set the bounds with setSizeMaxView, and
 * then call setRatio with a nonzero value. The next onMeasure sizes the view to that ratio, scales
 * the bitmaps once, recolours the mask red and calls reset to start the history. Touch strokes are
 * replayed onto the current snapshot by onCanvasDraw, and each ACTION_UP pushes a new snapshot.
 * Until that measure pass runs, bitmapDraw stays null, so nothing is drawn and no snapshot is
 * taken.
 */
package g3.module.libspiralmagic.ui.customview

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

import nv.module.changebackgroundsdk.activity.base.BaseRx

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers

import kotlin.math.roundToInt

/**
 * Registers itself as its own touch listener in init, so onTouch receives every event on this
 * view.
 */
class CustomViewCutOut @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr), View.OnTouchListener {

    // ******************** VAR distance value
    private var newWidth: Int = 0
    /**
     * newWidth and newHeight hold the size last chosen by onMeasure; the photo and mask bitmaps
     * are scaled to this size.
     */
    private var newHeight: Int = 0
    /**
     * widthView and heightView are the bounds set by setSizeMaxView; they stay 0 until set, and a
     * 0 bound collapses the measured size.
     */
    private var widthView: Int = 0
    private var heightView: Int = 0
    /**
     * ratio is width / height; 0 means onMeasure uses the parent's specs and skips all bitmap
     * setup.
     */
    private var ratio: Float = 0f
    /**
     * Makes the scaling in onMeasure run once per setBitmap call, because later layout passes must
     * not rescale or reset the history.
     */
    private var isResize: Boolean = false

    /**
     * Scaled copy drawn under the mask layer; bitmapDefault keeps the unscaled image for
     * saveBitmap.
     */
    var bitmapOrigin: Bitmap? = null

    // ******************** VAR Paint line draw
    var pathDraw = Path()
    /**
     * Only the current stroke lives in these paths; ACTION_DOWN resets both, so a finished stroke
     * survives only as pixels in a snapshot.
     */
    var pathClear = Path()
    /**
     * Stroke paint; onCanvasDraw changes its colour, alpha and xfermode on every call.
     */
    var paint = Paint()


    // ******************** VAR Draw
    var rectObject: Rect? = null
    /**
     * bitmapDraw is the editable mask layer at view size and canvasDraw draws into it; undo, redo
     * and reset replace both.
     */
    var bitmapDraw: Bitmap? = null
    var bitmapMask: Bitmap? = null
    var bitmapDefault: Bitmap? = null
    var canvasDraw: Canvas? = null
    /**
     * Snapshot history: entry 0 is the starting mask from reset, and indexBitmapInList points at
     * the entry being shown.
     */
    var listBitmap = ArrayList<Bitmap>()
    var indexBitmapInList: Int = 0


    /**
     * onTouch treats any mode other than DRAW as erasing.
     */
    val DRAW: Int = 1
    val CLEAR: Int = 2
    var mode = DRAW
    /**
     * Alpha 150 lets the photo show through the mask layer in onDraw.
     */
    private var paintShow = Paint()
    var sizeBrush = 50
    /**
     * reset restores this size; setBrushSize takes the first size it is given only while this is
     * 0.
     */
    var sizeBrushDefault = 50
    var viewCutoutListener: ViewCutoutListener? = null

    var tag = "CustomViewCutOut"

    private var pointF: PointF? = null
    /**
     * Bounding box of the current stroke in view pixels: set to the down point, then widened by
     * each ACTION_MOVE point.
     */
    var xMin = 0
    var xMax = 0
    var yMin = 0
    var yMax = 0

    /**
     * While true, onTouch returns false without drawing.
     */
    private var isLockTouch: Boolean = false

    // ******************** constructor
    init {
        // ******************** OnTouchListener to this view
        setOnTouchListener(this)
        // A FrameLayout skips onDraw unless told otherwise.
        setWillNotDraw(false)
        paintShow.isAntiAlias = true
        paintShow.alpha = 150

        // ******************** Configs Paint line draw
        paint.isAntiAlias = true
        paint.color = Color.RED
        // A SOLID blur adds a soft halo outside the stroke edge.
        paint.maskFilter = BlurMaskFilter(6f, BlurMaskFilter.Blur.SOLID)
        paint.style = Paint.Style.STROKE
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND
        paint.isDither = true
    }

    /**
     * The size is a stroke width in view pixels.
     */
    fun setBrushSize(sizeOfBrush: Int) {
        this.sizeBrush = sizeOfBrush
        if (this.sizeBrushDefault == 0) {
            this.sizeBrushDefault = sizeOfBrush
        }
        paint.strokeWidth = sizeOfBrush.toFloat()
    }

    /**
     * Must be called before a nonzero ratio is measured, since onMeasure reads these bounds.
     */
    fun setSizeMaxView(widthViewP: Int, heightViewP: Int) {
        this.widthView = widthViewP
        this.heightView = heightViewP
    }

    /**
     * requestLayout makes onMeasure run again with the new ratio.
     */
    fun setRatio(ratio: Float) {
        this.ratio = ratio
        this.requestLayout()
    }

    // ******************** Init View
    fun initView() {
        // Clears the history and ratio but keeps the bitmaps; measuring falls back to the parent's
        // specs until setRatio is called again.
        this.listBitmap.clear()
        this.ratio = 0F
        this.indexBitmapInList = 0
    }

    fun setBitmap(bitmap: Bitmap, bitmapMask: Bitmap) {
        // Clearing isResize makes the next measure with a ratio scale these bitmaps and rebuild
        // the history.
        this.isResize = false
        bitmapDefault = bitmap
        bitmapOrigin = bitmap
        this.bitmapMask = bitmapMask
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (ratio != 0f) {
            val widthView = this.widthView
            val heightView = this.heightView

            // ratio is width / height; the view fits inside widthView x heightView. With 1080 x
            // 1920 and ratio 0.75, 1080 / 0.75 = 1440 < 1920, so the size is 1080 x 1440. With
            // ratio 0.5, 2160 is not below 1920, so the size is 960 x 1920.
            if (widthView / ratio < heightView) {
                this.newWidth = widthView
                this.newHeight = (widthView / ratio).roundToInt()
            } else {
                this.newHeight = heightView
                this.newWidth = (heightView * ratio).roundToInt()
            }

            val widthSpec = View.MeasureSpec.makeMeasureSpec(newWidth, View.MeasureSpec.EXACTLY)
            val heightSpec = View.MeasureSpec.makeMeasureSpec(newHeight, View.MeasureSpec.EXACTLY)

            if (!isResize) {
                isResize = true

                if (bitmapOrigin != null) {
                    // The arguments are passed as height and then width, which matches the
                    // parameter order of getResizedBitmap.
                    bitmapOrigin = getResizedBitmap(bitmapOrigin, newHeight, newWidth)
                    bitmapMask = getResizedBitmap(bitmapMask, newHeight, newWidth)

                    try {
                        bitmapDraw = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888)
                        canvasDraw = Canvas(bitmapDraw!!)
                        listBitmap.add(bitmapDraw!!.copy(bitmapDraw!!.config, true))
                        indexBitmapInList = listBitmap.size - 1
                        // Each visible mask pixel becomes red at its own alpha, and reset then
                        // paints the mask as the first snapshot.
                        bitmapMask = convertMaskToOneColor(Color.RED, bitmapMask!!)
                        reset(bitmapMask)
                    } catch (e: Exception) {
                        print(e)
                    }

                    invalidate()
                }
            }

            // EXACTLY specs make the FrameLayout take the computed size.
            super.onMeasure(widthSpec, heightSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * Returns the input unchanged when it is null or the target size is not positive. Otherwise
     * each axis is scaled independently, so 2000 x 1500 to 1080 x 810 uses 0.54 on both axes.
     */
    private fun getResizedBitmap(bm: Bitmap?, newHeight: Int, newWidth: Int): Bitmap? {
        if (bm == null || newHeight <= 0 || newWidth <= 0) {
            return bm
        }
        val width = bm.width
        val height = bm.height
        val scaleWidth = newWidth.toFloat() / width
        val scaleHeight = newHeight.toFloat() / height
        // CREATE A MATRIX FOR THE MANIPULATION
        val matrix = Matrix()
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight)

        // "RECREATE" THE NEW BITMAP
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true)
    }

    // ******************** show canvas when object draw
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        Log.d("LOC_VP_FOCUS", "canvas=$canvas")
        Log.d("LOC_VP_FOCUS", "canvas=$bitmapDraw")
        if (bitmapDraw != null && canvas != null) {
            // The photo is drawn opaque and the mask layer over it at alpha 150.
            canvas.drawBitmap(bitmapOrigin!!, 0f, 0f, Paint())
            canvas.drawBitmap(bitmapDraw!!, 0f, 0f, paintShow)
        }
    }

    // ******************** method draw
    private fun onCanvasDraw() {
        // Rebuilds the layer from the current snapshot plus the whole current path on every event,
        // so repeated ACTION_MOVE calls do not stack partial strokes.
        if (canvasDraw != null) {
            // ******************** Clear
            canvasDraw?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            paint.isAntiAlias = true
            paint.color = Color.RED
            // Full alpha and no xfermode copy the snapshot unchanged.
            paint.alpha = 0xFF
            paint.xfermode = null

            if (listBitmap.size != 0) {
                val bitmap = listBitmap[indexBitmapInList]
                canvasDraw?.drawBitmap(bitmap, 0f, 0f, paint)
            }

            // ******************** MODE DRAW
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
            // SRC replaces the pixels under the stroke with opaque red.
            canvasDraw?.drawPath(pathDraw, paint)

            // ******************** MODE CLEAR
            paint.color = Color.TRANSPARENT
            // CLEAR sets the pixels under the erase path to fully transparent; only one of the two
            // paths has content after ACTION_DOWN.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            canvasDraw?.drawPath(pathClear, paint)
            invalidate()
        }
    }

    /**
     * Wipes only the live layer and takes no snapshot, so the next touch redraws the current
     * snapshot under the new stroke.
     */
    fun clear() {
        if (canvasDraw != null) {
            canvasDraw?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            invalidate()
        }
    }

    override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
        if (isLockTouch) return false
        // The down point is used unclamped, while move and up points are clamped to the view by
        // limitX and limitY.
        if (motionEvent!!.action == MotionEvent.ACTION_DOWN) {
            pathDraw.reset()
            pathClear.reset()

            if (mode == DRAW) {
                pathDraw.moveTo(motionEvent.x, motionEvent.y)
            } else {
                pathClear.moveTo(motionEvent.x, motionEvent.y)
            }

            pointF = PointF(motionEvent.x, motionEvent.y)
            xMin = motionEvent.x.toInt()
            xMax = motionEvent.x.toInt()
            yMin = motionEvent.y.toInt()
            yMax = motionEvent.y.toInt()

            onCanvasDraw()
        } else if (motionEvent.action == MotionEvent.ACTION_MOVE) {
            val pX = limitX(motionEvent.x)
            val pY = limitY(motionEvent.y)

            if (mode == DRAW) {
                pathDraw.lineTo(pX, pY)
            } else {
                pathClear.lineTo(pX, pY)
            }

            findXYMinMax(pX.toInt(), pY.toInt());

            onCanvasDraw()
        }


        // A separate if from the down/move chain; it finishes the stroke and records the snapshot.
        if (motionEvent.action == MotionEvent.ACTION_UP) {
            val pX = limitX(motionEvent.x)
            val pY = limitY(motionEvent.y)

            if (mode == DRAW) {
                pathDraw.lineTo(pX, pY)
            } else {
                pathClear.lineTo(pX, pY)
            }

            onCanvasDraw()

            // ******************** add canvas to list bitmap
            if (indexBitmapInList != listBitmap.size - 1) {
                // RX, on this thread: the redo snapshots go before the new one is added
                val rx = BaseRx()

                rx.composite.add(
                    Observable.create { emitter: ObservableEmitter<Int> ->
                        while (indexBitmapInList != listBitmap.size - 1) {
                            if (!listBitmap.isEmpty()) {
                                listBitmap.removeAt(listBitmap.size - 1)
                            }
                        }
                        emitter.onNext(1)
                    }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // Delivered on the main thread; it hides redo because no entries
                            // remain above the index.
                            viewCutoutListener?.OnHideRedo()
                            rx.composite.dispose()
                        }, {
                            // errors are ignored
                        })
                )
            }
            if (bitmapDraw != null) {
                // Stores a copy, because bitmapDraw keeps being drawn on by the next stroke.
                listBitmap.add(bitmapDraw!!.copy(bitmapDraw!!.config, true))
                indexBitmapInList = listBitmap.size - 1
                viewCutoutListener?.OnShowUndo()
            }

            invalidate()
        }

        return true
    }

    /**
     * Clamps to [0, width]; for example, -12 becomes 0, and 1200 in a 1080-wide view becomes 1080.
     */
    private fun limitX(pXParam: Float): Float {
        var pX = pXParam
        if (pX < 0) {
            pX = 0f
        } else if (pX > width) {
            pX = width.toFloat()
        }
        return pX
    }

    private fun limitY(pYParam: Float): Float {
        var pY = pYParam
        if (pY < 0) {
            pY = 0f
        } else if (pY > height) {
            pY = height.toFloat()
        }
        return pY
    }

    /**
     * Widens the stroke's bounding box to include (x, y).
     */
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

    /**
     * Steps back one snapshot, stopping at 0. With size 3 and index 2, it moves to index 1 and
     * shows both redo and undo; a second call moves to 0 and hides undo. The layer becomes a copy,
     * so drawing leaves the stored snapshot unchanged.
     */
    fun undo() {
        Log.d(tag, "undo indexBitmapInList = $indexBitmapInList")
        Log.d(tag, "undo listBitmap.size - 1 = " + (listBitmap.size - 1))
        indexBitmapInList--

        if (indexBitmapInList <= 0) {
            indexBitmapInList = 0
        }
        if (indexBitmapInList < listBitmap.size - 1) {
            viewCutoutListener?.OnShowRedo()
        }

        Log.d(tag, "undo After indexBitmapInList = $indexBitmapInList")
        Log.d(tag, "undo After listBitmap.size - 1 = " + (listBitmap.size - 1))

        if (indexBitmapInList == 0) {
            viewCutoutListener?.OnHideUndo()
        } else {
            viewCutoutListener?.OnShowUndo()
        }

        if (!listBitmap.isEmpty()) {
            bitmapDraw = listBitmap[indexBitmapInList].copy(listBitmap[indexBitmapInList].config, true)
            canvasDraw = Canvas(bitmapDraw!!)
            invalidate()
        }
    }

    /**
     * Steps forward, stopping at the last entry, where redo is hidden; the snapshot is copied into
     * a new layer as in undo.
     */
    fun redo() {
        indexBitmapInList++
        if (indexBitmapInList > listBitmap.size - 1) {
            indexBitmapInList = listBitmap.size - 1
        }
        if (indexBitmapInList > 0) {
            viewCutoutListener?.OnShowUndo()
        }
        try {
            if (indexBitmapInList == listBitmap.size - 1) {
                viewCutoutListener?.OnHideRedo()
            } else {
                viewCutoutListener?.OnShowRedo()
            }

            bitmapDraw = listBitmap[indexBitmapInList].copy(listBitmap[indexBitmapInList].config, true)
            canvasDraw = Canvas(bitmapDraw!!)
            invalidate()

        } catch (e: ArrayIndexOutOfBoundsException) {
            // ******************** outside scope
        }
    }

    /**
     * Builds the cut-out at the size of the unscaled image. The layer is scaled up to that size,
     * and DST_IN keeps each image pixel at the layer's alpha, so red areas stay and empty areas
     * become transparent.
     */
    fun saveBitmap(): Bitmap? {
        if (bitmapDefault != null) {
            val result = Bitmap.createBitmap(bitmapDefault!!.width, bitmapDefault!!.height, Bitmap.Config.ARGB_8888)
            val canvasTemp = Canvas(result)
            val paint = Paint()
            canvasTemp.drawBitmap(bitmapDefault!!, 0f, 0f, paint)

            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            val bitmapOverlap = getResizedBitmap(bitmapDraw, bitmapDefault!!.height, bitmapDefault!!.width)
            if (bitmapOverlap != null) {
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
                canvasTemp.drawBitmap(bitmapOverlap, 0f, 0f, paint)
            }
            return result
        }
        return null
    }


    /**
     * SRC_IN keeps each pixel's alpha and replaces its colour; for example, a blue pixel at alpha
     * 128 becomes red at alpha 128.
     */
    private fun convertMaskToOneColor(color: Int, maskBitmap: Bitmap): Bitmap {
        val colorFilterPaint = Paint()
        colorFilterPaint.isAntiAlias = true
        colorFilterPaint.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)

        val bitmap = Bitmap.createBitmap(maskBitmap.width, maskBitmap.height, Bitmap.Config.ARGB_8888)
        val canvasOverlap = Canvas(bitmap)
        canvasOverlap.drawBitmap(maskBitmap, 0f, 0f, colorFilterPaint)
        return bitmap
    }

    // ******************** Reset Bitmap
    fun reset(bitmap: Bitmap?) {
        setBrushSize(sizeBrushDefault)
        this.listBitmap.clear()
        bitmapDraw = Bitmap.createBitmap(bitmapOrigin!!.width, bitmapOrigin!!.height, Bitmap.Config.ARGB_8888)
        canvasDraw = Canvas(bitmapDraw!!)

        // ******************** set bitmap mask start
        if (bitmap != null) {
            val paint = Paint()
            canvasDraw?.drawBitmap(bitmap, 0f, 0f, paint)
        }

        listBitmap.add(bitmapDraw!!.copy(bitmapDraw!!.config, true))
        indexBitmapInList = listBitmap.size - 1
        viewCutoutListener?.OnHideUndo()
        viewCutoutListener?.OnHideRedo()

        invalidate()
    }

    /**
     * Returns the current history entry itself, not a copy, so drawing on the result changes that
     * entry.
     */
    fun apply(): Bitmap {
        return listBitmap[indexBitmapInList]
    }

    /**
     * Lets the host show or hide its undo and redo controls as the history index moves.
     */
    interface ViewCutoutListener {
        fun OnShowUndo()
        fun OnShowRedo()
        fun OnHideUndo()
        fun OnHideRedo()
    }
}
