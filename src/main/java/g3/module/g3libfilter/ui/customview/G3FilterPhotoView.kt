/*
 * Shows a photo with a filter bitmap blended over it through a PorterDuff mode at a set opacity,
 * in one of three tabs: the whole filter, a brush tab where the filter appears only along painted
 * strokes, or a map tab where it appears through a mask the user drags, pinch-scales and rotates.
 * The order of calls matters: setBitmapOrigin and setRatio come first, then layout, where
 * onMeasure scales the photo once to the view size and creates the blank bitmap that every stroke
 * image is drawn on. setFilterBitmap must come after the photo is set, because it fits the filter
 * to the photo's size. Touch events change either the mask matrix or the stroke paths, and onDraw
 * rebuilds the whole picture from that state on each frame. saveCanvasToBitmap captures the result
 * at view size, while saveBitmapOrigin composes it again at the size of the unscaled source.
 */
package g3.module.g3libfilter.ui.customview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff.Mode
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import java.util.ArrayList

import kotlin.math.roundToInt

class G3FilterPhotoView(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {
    /**
     * The photo scaled to the view size by onMeasure. Touch coordinates and mask positions are in
     * this bitmap's pixel space.
     */
    private var bitmapOrigin: Bitmap? = null
    /**
     * The photo exactly as passed in, never rescaled. The save methods use it to render at source
     * resolution.
     */
    private var bitmapOriginDefault: Bitmap? = null
    /**
     * A blank ARGB_8888 bitmap the size of bitmapOrigin, created in onMeasure. Each stroke bitmap
     * is a copy of it, so brush drawing needs layout to have run first.
     */
    private var bitmapOriginTransparent: Bitmap? = null
    /**
     * The filter, resized to a square on the photo's longer side. When it is null, drawing shows
     * the photo alone.
     */
    private var bitmapFilter: Bitmap? = null
    /**
     * The filter as last passed to setFilterBitmap. saveBitmapOrigin resizes it again for the
     * source resolution.
     */
    private var bitmapFilterDefault: Bitmap? = null
    private var bitmapFilterSave: Bitmap? = null
    /**
     * The map-tab mask image. Only its alpha matters, because it is used as the SRC_IN
     * destination.
     */
    private var bitmapMask: Bitmap? = null
    private var matrixOrigin = Matrix()
    private var matrixFilter = Matrix()
    /**
     * matrixMask is where the mask sits now. matrixMaskStart is a snapshot taken when a gesture
     * starts; each move rebuilds from the snapshot, so offsets and scales are absolute for the
     * gesture rather than adding up per event.
     */
    private var matrixMask = Matrix()
    private var matrixMaskStart = Matrix()
    private var paintDraw = Paint()
    private var paintOpacityBrush = Paint()
    /**
     * MULTIPLY multiplies the alpha too, so a filter drawn below full opacity leaves the photo
     * translucent; the origin drawn behind with this paint makes it opaque again.
     */
    private val paintBehind = Paint().apply { xfermode = PorterDuffXfermode(Mode.DST_OVER) }
    /**
     * The filter alpha, 0..255, once setOpacityFilterBitmap has run. bitmapPathMove also uses it
     * as a stroke width.
     */
    private var progressFilter = 77
    /**
     * The brush stroke width in pixels, taken straight from the progress value.
     */
    private var sizeBrushFilter = 77
    private var modeDraw: Mode? = null
    /**
     * "TAB_FILTER_BRUSH" and "TAB_FILTER_MAP" pick their own drawing paths; any other value draws
     * the whole filter.
     */
    private var tabDetailFilter = "TAB_FILTER_ALL"
    /**
     * When true, the next brush frame masks with listPath[0] instead of the accumulated strokes.
     * drawBrushBitmapFilter sets it back to false after that one frame.
     */
    private var isUndo: Boolean = false
    private var isRedo: Boolean = false
    /**
     * livePath starts fresh after each stroke. livePathOrigin keeps adding strokes until clearPath
     * or setFilterBitmap replaces it, and it is the path the brush mask is drawn from.
     */
    private var livePath: Path? = null
    private var livePathOrigin: Path? = null
    /**
     * Entry 0 is the first livePath from init. Each finished stroke appends the livePathOrigin
     * object, so later entries can be the same instance.
     */
    private var listPath: ArrayList<Path> = ArrayList()
    /**
     * A move shorter than 4 px on both axes adds no point to the stroke.
     */
    private val touchLivePath = 4f
    private var newRot = 0f
    /**
     * Width divided by height. At 0, onMeasure falls back to normal measuring and the photo is
     * never rescaled.
     */
    private var ratio = 0f
    /**
     * The box that onMeasure fits the ratio into.
     */
    private var widthView = 0f
    private var heightView = 0f
    private var startRotation = 0f
    private var newWidth = 0
    private var newHeight = 0
    /**
     * Stops onMeasure from rescaling the photo again on later layout passes. setBitmapOrigin
     * clears it so a new photo gets scaled.
     */
    private var isReSize = false
    /**
     * The touch-down point. Map-tab drags move by the total offset from here.
     */
    private var downX = 0f
    private var downY = 0f
    private val mid = PointF()
    /**
     * The pinch spacing when the second finger went down. A scale is the current spacing divided
     * by this.
     */
    private var oldDist = 1f
    private var modeView = NONE
    /**
     * The two-finger coordinates from pointer down. While this is non-null, moves in zoom mode
     * also rotate.
     */
    private var lastEvent: FloatArray? = null
    private var saveMatrixMask = Matrix()

    private var index = 0
    /**
     * drawBrush draws the photo only while this list is not empty. onMeasure adds the first entry.
     */
    private var listBitmapBrush: ArrayList<Bitmap> = ArrayList()
    private var listBitmapUndoRedo: ArrayList<Bitmap> = ArrayList()

    private val paint: Paint = Paint()
    private val matrixDraw: Matrix = Matrix()
    private var isDraw: Boolean = false
    private val listDrawBitmap: ArrayList<Bitmap> = arrayListOf()
    /**
     * The last point added to the stroke paths. It becomes the control point of the next curve
     * segment.
     */
    private var pathX = 0f
    private var pathY = 0f
    private val matrixFilterSave: Matrix = Matrix()
    private var brushViewListener: BrushViewListener? = null

    /**
     * listPath[0] is this first livePath object. Later resets of livePath do not change that
     * entry.
     */
    init {
        livePath = Path()
        livePathOrigin = Path()
        listPath.add(livePath!!)
        matrixOrigin.setTranslate(0f, 0f)
        matrixMask.setTranslate(0f, 0f)
    }

    /**
     * stateView belongs to the companion, so every instance shares one value. drawBrush draws
     * nothing unless it equals BRUSH.
     */
    companion object {
        const val BRUSH = "BRUSH"
        var stateView: String = BRUSH
        const val ERASER = "easer"
        const val NONE = 0
        const val DRAG = 1
        const val ZOOM = 2
        const val LIMIT_ZOOM_OUT = 0.1f
    }

    fun resetView() {
        bitmapFilter = null
    }

    /**
     * requestLayout makes onMeasure recompute the size for the new ratio.
     */
    fun setRatio(ratio: Float) {
        this.ratio = ratio
        requestLayout()
    }

    /**
     * Resizes the mask to a square half the view's width. Before layout the width is 0. A null
     * argument clears the mask, and the map tab then shows no filter.
     */
    fun setBitmapMask(_bitmap: Bitmap?) {
        bitmapMask = null
        _bitmap?.let { bitmap ->
            bitmapMask = BitmapUtils.getResizedBitmap(bitmap, (this.width / 2), (this.width / 2))
        }

        invalidate()
    }

    /**
     * Only the reference is stored here. The scaling to view size happens in the onMeasure that
     * requestLayout triggers.
     */
    fun setBitmapOrigin(bitmap: Bitmap) {
        resetView()
        this.isReSize = false
        this.bitmapOrigin = bitmap
        this.bitmapOriginDefault = bitmap
        this.requestLayout()
    }

    fun setSizeView(width: Float, height: Float) {
        widthView = width
        heightView = height
        this.requestLayout()
    }

    fun setMode(mode: Mode) {
        this.modeDraw = mode
        invalidate()
    }

    fun setTab(tab: String) {
        this.tabDetailFilter = tab
        invalidate()
    }

    /**
     * New empty paths drop every earlier brush stroke from the mask, though listPath keeps its
     * entries. A non-null bitmap needs bitmapOrigin to be set already, because resizeBitmapFilter
     * dereferences it.
     */
    fun setFilterBitmap(mode: Mode?, _bitmap: Bitmap?) {
        this.modeDraw = mode
        this.bitmapFilterDefault = _bitmap

        this.livePath = Path()
        this.livePathOrigin = Path()

        if (_bitmap == null) {
            bitmapFilter = null
            invalidate()
            return
        }

        resizeBitmapFilter(_bitmap)
        invalidate()
    }

    /**
     * Turns a percentage into alpha with integer division: 50 gives 12750/100 = 127, and 100 gives
     * 255.
     */
    fun setOpacityFilterBitmap(progress: Int) {
        progressFilter = progress * 255 / 100
        invalidate()
    }

    fun setSizeBrush(progress: Int) {
        sizeBrushFilter = progress
        invalidate()
    }

    /**
     * Makes a square on the photo's longer side and centres it. A 1000x600 photo gives a 1000x1000
     * filter translated by (0, -200), so 200 px hang off the top and the bottom.
     */
    private fun resizeBitmapFilter(filter: Bitmap) {
        bitmapFilter = if (bitmapOrigin!!.width > bitmapOrigin!!.height) {
            BitmapUtils.getResizedBitmap(filter, bitmapOrigin!!.width, bitmapOrigin!!.width)
        } else {
            BitmapUtils.getResizedBitmap(filter, bitmapOrigin!!.height, bitmapOrigin!!.height)
        }

        matrixFilter.setTranslate(
            (bitmapOrigin!!.width - bitmapFilter!!.width) / 2f,
            (bitmapOrigin!!.height - bitmapFilter!!.height) / 2f
        )
    }

    /**
     * Fits a box of the given ratio inside widthView x heightView. For example, 1000x800 with ratio
     * 1.5 gives a height of 666.7, which is under 800, so the size is 1000x667. With ratio 1.0 the
     * height would be 1000, which is not under 800, so the size is 800x800.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (ratio != 0f) {
            val tmpW = widthView.toInt()
            val tmpH = heightView.toInt()
            val tempH = tmpW.toFloat() / ratio
            if (tempH < tmpH) {
                newWidth = tmpW
                newHeight = (tmpW.toFloat() / ratio).roundToInt()
            } else {
                newHeight = tmpH
                newWidth = (tmpH.toFloat() * ratio).roundToInt()
            }

            super.onMeasure(
                MeasureSpec.makeMeasureSpec(newWidth, View.MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(newHeight, View.MeasureSpec.EXACTLY)
            )

            // Inside apply, this is the unscaled photo. The return leaves onMeasure, after
            // super.onMeasure has already set the size.
            bitmapOrigin?.apply {

                if (isReSize) return

                bitmapOrigin = BitmapUtils.getResizedBitmap(
                    this,
                    newHeight,
                    newWidth
                )
                // The scaled photo becomes the base entry of both lists.
                listBitmapBrush.add(bitmapOrigin!!)
                listBitmapUndoRedo.add(bitmapOrigin!!)
                bitmapOriginTransparent = Bitmap.createBitmap(
                    bitmapOrigin!!.width,
                    bitmapOrigin!!.height,
                    Bitmap.Config.ARGB_8888
                )
                isReSize = true

                invalidate()
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        checkDrawFilter(canvas)
    }

    /**
     * In the map tab with no filter, drawFilterAll draws the photo only.
     */
    private fun checkDrawFilter(canvas: Canvas) {
        when (tabDetailFilter) {
            "TAB_FILTER_BRUSH" -> drawBrush(canvas)
            "TAB_FILTER_MAP" -> if (bitmapFilter != null) canvas.drawBitmap(saveMultiShape(), matrixOrigin, null) else drawFilterAll(canvas)
            else -> drawFilterAll(canvas)
        }
    }

    /**
     * Drops every accumulated stroke from the brush mask. livePath is left alone.
     */
    fun clearPath() {
        livePathOrigin = Path()
        invalidate()
    }

    /**
     * matrixDraw is reset to identity, so the photo is drawn at the view origin. The masked filter
     * is blended over it, and under MULTIPLY the photo is drawn behind again.
     */
    private fun drawBrush(canvas: Canvas) {
        if (G3FilterPhotoView.Companion.stateView == BRUSH) {
            if (listBitmapBrush.size > 0) {
                matrixDraw.setTranslate(0f, 0f)
                canvas.drawBitmap(bitmapOrigin!!, matrixDraw, paint)
            }

            drawBrushBitmapFilter(canvas)
            if (modeDraw == Mode.MULTIPLY) bitmapOrigin?.let { canvas.drawBitmap(it, matrixDraw, paintBehind) }

            for (i in listDrawBitmap) {
            }
        }
    }

    /**
     * The undo branch does not set an xfermode, so it draws with whatever mode paintOpacityBrush
     * last held.
     */
    private fun drawBrushBitmapFilter(canvas: Canvas) {
        bitmapFilter?.run {
            if (isUndo) {
                val bitmap = bitmapAddFilter(isUndo)
                paintOpacityBrush.alpha = progressFilter
                canvas.drawBitmap(bitmap, 0f, 0f, paintOpacityBrush)
                isUndo = false
            } else {
                val bitmap = bitmapAddFilter(isUndo)
                paintOpacityBrush.alpha = progressFilter
                paintOpacityBrush.xfermode = PorterDuffXfermode(modeDraw)
                canvas.drawBitmap(bitmap, 0f, 0f, paintOpacityBrush)
            }
        }
    }

    /**
     * The stroke image supplies alpha only. SRC_IN then paints filter pixels where the stroke is
     * and leaves the rest transparent, so the blurred stroke edges fade the filter out.
     */
    private fun bitmapAddFilter(isUndo: Boolean): Bitmap {
        var bitmap = maskBitmapPath()

        if (isUndo) {
            bitmap = bitmapPathMove()
        }
        val result = bitmap.copy(bitmap.config, true)
        val canvas = Canvas(result)
        val paint = Paint()
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        paint.xfermode = PorterDuffXfermode(Mode.SRC_IN)
        canvas.drawBitmap(bitmapFilter!!, matrixFilter, paint)
        return result
    }

    /**
     * Draws listPath[0], with progressFilter as the width and a SOLID blur of radius 5.
     */
    private fun bitmapPathMove(): Bitmap {
        val paint = Paint()
        val bitmap = bitmapOriginTransparent!!.copy(bitmapOriginTransparent!!.config, true)
        val canvas = Canvas(bitmap)

        paint.strokeWidth = progressFilter.toFloat()
        paint.maskFilter = BlurMaskFilter(5f, BlurMaskFilter.Blur.SOLID)

        paint.style = Paint.Style.STROKE
        paint.isAntiAlias = true
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND
        paint.color = Color.RED
        canvas.drawPath(listPath[0], paint)

        return bitmap
    }

    /**
     * A sharp stroke of livePath at brush width, with no blur.
     */
    private fun bitmapPath(): Bitmap {
        val paint = Paint()
        val bitmap = bitmapOriginTransparent!!.copy(bitmapOriginTransparent!!.config, true)
        val canvas = Canvas(bitmap)

        paint.strokeWidth = sizeBrushFilter.toFloat()
        paint.style = Paint.Style.STROKE
        paint.isAntiAlias = true
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND
        paint.color = Color.RED
        canvas.drawPath(livePath!!, paint)

        return bitmap
    }

    private fun maskBitmapPath(): Bitmap {
        return bitmapPathOrigin()
    }

    /**
     * The NORMAL blur of radius 15 feathers the stroke. Red is arbitrary, because SRC_IN later
     * keeps only the alpha.
     */
    private fun bitmapPathOrigin(): Bitmap {
        val paint = Paint()
        val bitmap = bitmapOriginTransparent!!.copy(bitmapOriginTransparent!!.config, true)
        val canvas = Canvas(bitmap)

        paint.strokeWidth = sizeBrushFilter.toFloat()
        paint.style = Paint.Style.STROKE
        paint.isAntiAlias = true
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND
        paint.color = Color.RED
        paint.maskFilter = (BlurMaskFilter(15f, BlurMaskFilter.Blur.NORMAL))

        canvas.drawPath(livePathOrigin!!, paint)

        return bitmap
    }

    fun setBrushViewListener(callback: BrushViewListener) {
        brushViewListener = callback
    }

    interface BrushViewListener {
        fun undoSelected(added: Boolean)
        fun redoSelect(added: Boolean)
    }

    /**
     * The photo and the filter share matrixOrigin and matrixFilter. The filter gets the current
     * alpha and blend mode. A null canvas draws nothing.
     */
    private fun drawFilterAll(canvas: Canvas?) {
        bitmapOrigin?.run {
            if (canvas != null) {
                canvas.drawBitmap(this, matrixOrigin, Paint())
            }
        }
        bitmapFilter?.run {
            paintDraw.alpha = progressFilter
            paintDraw.xfermode = PorterDuffXfermode(modeDraw)
            if (canvas != null) {
                canvas.drawBitmap(this, matrixFilter, paintDraw)
                if (modeDraw == Mode.MULTIPLY) canvas.drawBitmap(bitmapOrigin!!, matrixOrigin, paintBehind)
            }
        }
    }

    /**
     * The copy of bitmapOrigin only fixes the size and config; it is erased at once, so the result
     * holds the mask at matrixMask on transparency.
     */
    private fun bitmapMaskDefault(): Bitmap {
        val paint = Paint()
        val bitmap = bitmapOrigin!!.copy(bitmapOrigin!!.config, true)
        val canvas = Canvas(bitmap)

        bitmap.eraseColor(Color.TRANSPARENT)

        if (bitmapMask != null) {
            canvas.drawBitmap(bitmapMask!!, matrixMask, paint)
        }

        return bitmap
    }

    /**
     * Keeps filter pixels only inside the mask shape, in view-sized coordinates.
     */
    private fun bitmapMaskFilterOrigin(): Bitmap {
        val paint = Paint()
        val bitmap = bitmapMaskDefault()
        val bitmapFilter = bitmap.copy(bitmap.config, true)
        val canvas = Canvas(bitmapFilter)
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        paint.xfermode = PorterDuffXfermode(Mode.SRC_IN)
        canvas.drawBitmap(this.bitmapFilter!!, matrixFilter, paint)
        return bitmapFilter
    }

    /**
     * Handled actions return true, so the view keeps getting the moves and the up of the gesture.
     * Touch-down starts both paths in every tab, but they only grow in the brush tab.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = event.action and MotionEvent.ACTION_MASK
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                pathX = event.x
                pathY = event.y

                livePath!!.moveTo(event.x, event.y)
                livePathOrigin!!.moveTo(event.x, event.y)

                modeView = DRAG
                matrixMaskStart.set(matrixMask)
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                // A spacing of 10 or less does not start zoom, and the mode stays DRAG.
                oldDist = ZoomImageUtil.spacing(event)
                if (oldDist > 10f) {
                    matrixMaskStart.set(matrixMask)
                    ZoomImageUtil.midPoint(mid, event)
                    modeView = ZOOM
                }
                // The start angle is kept even when zoom did not start. onActionMove rotates
                // by the difference from this angle.
                lastEvent = FloatArray(4)
                lastEvent!![0] = event.getX(0)
                lastEvent!![1] = event.getX(1)
                lastEvent!![2] = event.getY(0)
                lastEvent!![3] = event.getY(1)
                startRotation = ZoomImageUtil.rotation(event)
            }
            MotionEvent.ACTION_MOVE -> {
                onActionMove(event)
            }
            // Lifting any finger ends the gesture. The finger that stays moves nothing until a new
            // down.
            MotionEvent.ACTION_POINTER_UP -> {
                modeView = NONE
                lastEvent = null
            }
            MotionEvent.ACTION_UP -> {
                onActionUp()
            }
            else -> return false
        }
        return true
    }

    /**
     * A finished brush stroke is snapshotted. The other tabs keep no history.
     */
    private fun onActionUp() {
        if (tabDetailFilter == "TAB_FILTER_BRUSH") {
            saveCanvasBrushToBitmap()
        }
    }

    /**
     * Snapshots the whole rendered view into both lists as the same instance, in place of the
     * previous stroke's snapshot: nothing reads older ones. livePathOrigin is kept and recorded,
     * while livePath starts over.
     */
    private fun saveCanvasBrushToBitmap() {
        val newBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(newBitmap)
        val bgDrawable = background
        bgDrawable?.draw(canvas) ?: canvas.drawColor(Color.TRANSPARENT)
        this.draw(canvas)
        if (listBitmapBrush.size > 1) listBitmapBrush.removeAt(listBitmapBrush.size - 1)
        if (listBitmapUndoRedo.size > 1) listBitmapUndoRedo.removeAt(listBitmapUndoRedo.size - 1)
        listBitmapBrush.add(newBitmap)
        listBitmapUndoRedo.add(newBitmap)
        invalidate()
        listPath.add(livePathOrigin!!)
        livePath = Path()
    }

    /**
     * The map tab returns saveMultiShape at photo resolution. Other tabs render the view itself.
     * The white MULTIPLY tint leaves background colours unchanged and stays on the drawable;
     * background is dereferenced without a null check.
     */
    fun saveCanvasToBitmap(): Bitmap {
        if (tabDetailFilter == "TAB_FILTER_MAP") {
            return saveMultiShape()
        }

        val newBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888)
        val mutableBitmap = newBitmap.copy(newBitmap.config, true)
        val canvas = Canvas(mutableBitmap!!)
        val bgDrawable = background
        background.setTint(Color.WHITE)
        background.setTintMode(Mode.MULTIPLY)
        bgDrawable?.draw(canvas) ?: canvas.drawColor(Color.TRANSPARENT)
        this.draw(canvas)
        return mutableBitmap

    }

    /**
     * Draws the photo, then the masked filter at (0,0) with the current alpha and mode. The mask
     * pixels line up because bitmapOrigin and the mask bitmaps share the view-scaled pixel space.
     */
    private fun saveMultiShape(): Bitmap {
        var b = bitmapOrigin!!.copy(bitmapOrigin!!.config, true)
        val canvas = Canvas(b)
        val paint = Paint()
        canvas.drawBitmap(bitmapOrigin!!, 0f, 0f, paint)
        paint.alpha = progressFilter
        paint.xfermode = PorterDuffXfermode(modeDraw)

        // MULTIPLY gets a white base, so areas outside the mask multiply by white and stay as they
        // are. Other modes use a transparent outside.
        val bitmapFilter = if (modeDraw == Mode.MULTIPLY) {
            maskShapeFilter()
        } else {
            bitmapMaskFilterOrigin()
        }

        canvas.drawBitmap(bitmapFilter!!, 0f, 0f, paint)
        if (modeDraw == Mode.MULTIPLY) canvas.drawBitmap(bitmapOrigin!!, 0f, 0f, paintBehind)
        return b!!
    }

    /**
     * White, then the masked filter with SRC_ATOP at alpha progressFilter. SRC_ATOP keeps the
     * destination alpha, so the result stays opaque wherever the white base is, and white outside
     * the mask leaves the origin unchanged under MULTIPLY.
     */
    private fun maskShapeFilter(): Bitmap? {
        var bitmap = Bitmap.createBitmap(
            bitmapOrigin!!.width,
            bitmapOrigin!!.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.color = Color.WHITE
        canvas.drawRect(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat(), paint)
        paint.alpha = progressFilter
        paint.xfermode = PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_ATOP)
        canvas.drawBitmap(bitmapMaskFilterOrigin(), 0f, 0f, paint)
        return bitmap
    }



    fun getMatrixFilterSave(): Matrix {
        return matrixFilterSave
    }

    fun getBitmapFilterSave(): Bitmap? {
        return bitmapFilterSave
    }

    fun setBitmapFilterSave(bitmap: Bitmap?) {
        this.bitmapFilterSave = bitmap
    }

    /**
     * Composes the photo and the whole filter at the source's own size, with no brush or map mask.
     */
    fun saveBitmapOrigin(): Bitmap? {
        // Without a source bitmap this recurses until the stack overflows and then yields null
        if (bitmapOriginDefault == null) {
            return try {
                saveBitmapOrigin()
            } catch (e: StackOverflowError) {
                null
            }
        }
        val newBitmap = bitmapOriginDefault?.height?.let { height ->
            bitmapOriginDefault?.width?.let { width ->
                Bitmap.createBitmap(
                    width,
                    height,
                    Bitmap.Config.ARGB_8888
                )
            }
        }
        val canvas = if (newBitmap == null) null else Canvas(newBitmap)

        // The same square-on-longer-side rule as resizeBitmapFilter. A 3000x2000 source gives a
        // 3000x3000 filter translated by (0, -500).
        bitmapFilterSave = newBitmap!!.let {
            if (it.width > it.height) {
                BitmapUtils.getResizedBitmap(bitmapFilterDefault, it.width, it.width)
            } else {
                BitmapUtils.getResizedBitmap(bitmapFilterDefault, it.height, it.height)
            }
        }

        if (bitmapFilterSave != null) {
            matrixFilterSave.setTranslate(
                (newBitmap.width - (bitmapFilterSave)!!.width) / 2f,
                (newBitmap.height - (bitmapFilterSave)!!.height) / 2f
            )
        }
        saveFilterAll(canvas!!)

        return newBitmap
    }
    /**
     * Scales the mask from view pixels to source pixels. With a 1000 px wide view photo, a 3000 px
     * source and a 500 px mask, mSw = 0.5 and the new width is 1500. It replaces bitmapMask and
     * moves matrixMask in place, so the view's own mask changes as well.
     */
    private fun saveMaskDefault(): Bitmap {
        saveMatrixMask.set(matrixMask)
        if (bitmapMask != null) {
            val bitmap = bitmapMask?.copy(bitmapMask!!.config, true)

            val values = FloatArray(9)
            matrixMask.getValues(values)
            val distanceX = values[Matrix.MTRANS_X]
            val distanceY = values[Matrix.MTRANS_Y]

            var mSw: Float = ((bitmapMask?.width?.toFloat() ?: 0f) / bitmapOrigin!!.width)
            var mSh: Float = ((bitmapMask?.height?.toFloat() ?: 0f) / bitmapOrigin!!.height)
            val wFilter = bitmapOriginDefault!!.width * mSw
            val hFilter = bitmapOriginDefault!!.height * mSh

            bitmapMask = BitmapUtils.getResizedBitmap(bitmapMask, hFilter.toInt(), wFilter.toInt())

            val bFilterW = (bitmap?.width?.minus(bitmapMask?.width ?: 0)?.toFloat()?.div(2f)) ?: 0f
            val bFilterH = (bitmap?.height?.minus(bitmapMask?.height ?: 0)?.toFloat()?.div(2f)) ?: 0f
            matrixMask.set(saveMatrixMask)
            matrixMask.postTranslate(distanceX + bFilterW, distanceY + bFilterH)
        }

        val paint = Paint()
        val result = bitmapOriginDefault!!.copy(bitmapOriginDefault!!.config, true)
        val canvas = Canvas(result)

        result.eraseColor(Color.TRANSPARENT)

        if (bitmapMask != null) {
            canvas.drawBitmap(bitmapMask!!, matrixMask, paint)
        }

        return result
    }

    /**
     * The source-resolution counterpart of bitmapMaskFilterOrigin, using the saved filter and its
     * matrix.
     */
    private fun saveMaskFilterOrigin(): Bitmap {
        val paint = Paint()
        val bitmap = saveMaskDefault()
        val bitmapFilter = bitmap.copy(bitmap.config, true)
        val canvas = Canvas(bitmapFilter)
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        paint.xfermode = PorterDuffXfermode(Mode.SRC_IN)
        canvas.drawBitmap(bitmapFilterSave!!, matrixFilterSave, paint)
        return bitmapFilter
    }

    /**
     * Photo, then the filter with the current alpha and mode, then the photo behind it for
     * MULTIPLY, like drawFilterAll but at source size.
     */
    private fun saveFilterAll(canvas: Canvas?) {
        val paint = Paint()
        bitmapOriginDefault?.run {
            if (canvas != null) {
                canvas.drawBitmap(this, 0f, 0f, paint)
            }
        }
        bitmapFilterSave?.run {
            paint.alpha = progressFilter
            paint.xfermode = PorterDuffXfermode(modeDraw)
            if (canvas != null) {
                canvas.drawBitmap(this, matrixFilterSave, paint)
                if (modeDraw == Mode.MULTIPLY) canvas.drawBitmap(bitmapOriginDefault!!, 0f, 0f, paintBehind)
            }
        }
    }

    /**
     * In the map tab, DRAG rebuilds the mask from its start matrix plus the total offset. ZOOM
     * scales about the pinch midpoint and rotates by the angle change since pointer down.
     */
    private fun onActionMove(event: MotionEvent) {
        val xDist = event.x - downX
        val yDist = event.y - downY

        if (tabDetailFilter == "TAB_FILTER_MAP") {
            if (modeView == DRAG) {
                matrixMask.set(matrixMaskStart)
                matrixMask.postTranslate(xDist, yDist)
            }
            if (modeView == ZOOM) {
                val newDist = ZoomImageUtil.spacing(event)
                if (newDist > 10f) {
                    matrixMask.set(matrixMaskStart)
                    var scale = newDist / oldDist
                    // Caps shrinking at a tenth of the start size. With oldDist 200 and newDist
                    // 15, the scale 0.075 becomes 0.1.
                    if (scale < LIMIT_ZOOM_OUT) {
                        scale = LIMIT_ZOOM_OUT
                    }
                    matrixMask.postScale(scale, scale, mid.x, mid.y)
                }
                if (lastEvent != null && event.pointerCount >= 2) {
                    newRot = ZoomImageUtil.rotation(event)
                    val r = newRot - startRotation
                    matrixMask.postRotate(r, mid.x, mid.y)
                }
            }
            invalidate()
        }

        if (tabDetailFilter == "TAB_FILTER_BRUSH" ) {
            val dX = Math.abs(event.x - pathX)
            val dY = Math.abs(event.y - pathY)

            // Each segment ends at the midpoint between the last point and the touch, with the
            // last point as control, which smooths the line. From 100 to 110 on x, dX is 10, so a
            // curve ending at 105 is added.
            if (dX >= touchLivePath || dY >= touchLivePath) {
                livePath!!.quadTo(
                    pathX,
                    pathY,
                    (event.x + pathX) / 2,
                    (event.y + pathY) / 2
                )

                livePathOrigin!!.quadTo(
                    pathX,
                    pathY,
                    (event.x + pathX) / 2,
                    (event.y + pathY) / 2
                )

                pathX = event.x
                pathY = event.y
            }
            invalidate()
        }
    }

}
