/*
 * Shows a photo with a colour texture blended over its hair area, and can export the same blend at
 * full size. The hair area is the photo with the opaque pixels of a second bitmap cut out
 * (DST_OUT), softened by FindImage().feather. Callers give the bitmaps through setBitmap, the box
 * through setSizeMaxView and then the ratio through setRatio; onMeasure then fits the view, scales
 * the display copies and builds both masks once on a worker thread before telling the listener.
 * onDraw works from the scaled fields, while saveBitmap works from the full-size "Default" fields,
 * so the two never share bitmaps.
 */
package com.example.libhaircolor.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import nv.module.changebackgroundsdk.activity.base.BaseRx
import nv.photoediting.backgroundchanger.utils.FindImage
import com.example.libhaircolor.utils.HairUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.math.roundToInt

class DrawHairColorView(
    context: Context,
    attributeSet: AttributeSet
) : View(context, attributeSet) {

    /**
     * Display copy of the photo; onMeasure replaces it with a copy scaled to newWidth x newHeight.
     */
    private var bitmapOrigin: Bitmap? = null
    /**
     * Its opaque pixels are removed from the photo to leave the hair; the worker scales it to the
     * display size.
     */
    private var bitmapOutOrigin: Bitmap? = null
    /**
     * Feathered hair mask at display size, set only by the worker thread in onMeasure.
     */
    private var bitmapIntHair: Bitmap? = null
    /**
     * Texture scaled to bitmapIntHair; setBitmapHair fills it only once bitmapIntHair exists, so
     * onDraw can rely on that mask.
     */
    private var bitmapFilterHair: Bitmap? = null

    /**
     * The Default fields keep the unscaled bitmaps that saveBitmap composes.
     */
    private var bitmapDefaultOrigin: Bitmap? = null
    private var bitmapDefaultOutOrigin: Bitmap? = null
    private var bitmapDefaultIntHair: Bitmap? = null
    private var bitmapDefaultFilter: Bitmap? = null

    private var bitmapHairPreview: Bitmap? = null
    private val paintDraw: Paint = Paint()
    /**
     * Paint alpha on the 0–255 scale: 127.5 * 0.6 = 76.5, which becomes 76 when drawn, the same as
     * setAlpha(30).
     */
    private var hairAlpha: Double = 127.5 * 0.6
    private var heightView = 0
    private var widthView = 0
    private var newHeight = 0
    private var newWidth = 0
    private var ratio: Float = 0f
    private var isResize = false
    private var drawHairListener: DrawHairListener? = null

    /**
     * Resets the texture, opacity and ratio only; photos and masks stay, and with ratio 0 the next
     * measure uses the parent's specs.
     */
    fun clearAllData() {
        bitmapDefaultFilter = null
        bitmapFilterHair = null
        hairAlpha = 127.5 * 0.6
        ratio = 0f
    }

    /**
     * Clearing isResize lets the next measure with a non-zero ratio rebuild the masks for these
     * bitmaps.
     */
    fun setBitmap(bitmapOrigin: Bitmap, bitmapOutOrigin: Bitmap) {
        isResize = false
        this.bitmapOrigin = bitmapOrigin
        this.bitmapOutOrigin = bitmapOutOrigin

        bitmapDefaultOrigin = bitmapOrigin
        bitmapDefaultOutOrigin = bitmapOutOrigin
    }

    /**
     * onMeasure fits into this box, so set it before setRatio, or both sizes come out 0.
     */
    fun setSizeMaxView(width: Int, height: Int) {
        widthView = width
        heightView = height
    }

    /**
     * Width divided by height; requestLayout makes onMeasure run again with it.
     */
    fun setRatio(ratio: Float) {
        this.ratio = ratio
        requestLayout()
    }

    /**
     * Maps a percentage to paint alpha: 50 gives 127.5, drawn as 127. No clamping is done.
     */
    fun setAlpha(alpha: Int) {
        hairAlpha = 2.55 * alpha
        invalidate()
    }

    /**
     * Null removes the colour from both the view and the export. Otherwise bitmapDefaultOrigin
     * must already be set, or the !! throws; called before the worker finishes, only the export
     * texture is set and the view shows no colour until another call.
     */
    fun setBitmapHair(bitmap: Bitmap?) {
        if (bitmap == null) {
            bitmapFilterHair = null
            bitmapDefaultFilter = null
        } else {
            if (bitmapIntHair != null) {
                bitmapFilterHair = HairUtils.getResizedBitmap(
                    bitmap,
                    bitmapIntHair?.height!!,
                    bitmapIntHair?.width!!
                )
            }
            bitmapDefaultFilter = HairUtils.getResizedBitmap(
                bitmap,
                bitmapDefaultOrigin?.height!!,
                bitmapDefaultOrigin?.width!!
            )
        }

        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        // ratio = numerator/ denominator -> if denominator = 0 : infinity
        if (ratio != 0f) {
            val widthStart: Int = widthView
            val heightStart: Int = heightView

            // Fits a width/height ratio inside the widthView x heightView box. With a 1080x1920 box
            // and ratio 0.75, 1080 / 0.75 = 1440 < 1920, so the view becomes 1080x1440.
            if (widthStart / ratio < heightStart) {
                newWidth = widthStart
                newHeight = (widthStart / ratio).roundToInt()
            } else {
                newHeight = heightStart
                newWidth = (heightStart * ratio).roundToInt()
            }
            // Scales the current display copy; bitmapDefaultOrigin keeps the full-size one.
            bitmapOrigin?.let {
                bitmapOrigin = HairUtils.getResizedBitmap(it, newHeight, newWidth)
            }

            super.onMeasure(
                MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY)
            )

            // Mask building runs only while isResize is false. It is set before the worker starts,
            // so it runs once per setBitmap call.
            if (!isResize) {
                isResize = true
                // Builds the feathered hair masks off the main thread
                Thread {
                    // Reads newWidth and newHeight from the fields, so it uses the size measured
                    // just before it started.
                    if (bitmapOrigin == null) return@Thread
                    // Full-size mask from the Default bitmaps; feathered, it becomes the export
                    // mask.
                    val bitmapMaskOrigin = maskOriginHairSave()
                    var isHairError = false

                    try {
                        bitmapDefaultIntHair = FindImage().feather(bitmapMaskOrigin!!, 12)
                        // The out bitmap is scaled before maskOriginHair so both inputs to DST_OUT
                        // match bitmapOrigin's size.
                        bitmapOutOrigin =
                            HairUtils.getResizedBitmap(bitmapOutOrigin, newHeight, newWidth)
                        bitmapIntHair = FindImage().feather(maskOriginHair()!!, 12)
                        // Only the first region returned is cropped; the hair counts as an error
                        // when hasVisiblePixels(crop, 5) is false.
                        val listPointImage = FindImage().findPointImage(bitmapIntHair!!)
                        val bitmapHairCrop = Bitmap.createBitmap(
                            bitmapIntHair!!,
                            listPointImage[0].startX,
                            listPointImage[0].startY,
                            listPointImage[0].width,
                            listPointImage[0].height
                        )
                        isHairError = !FindImage().hasVisiblePixels(bitmapHairCrop, 5)
                    } catch (e: Exception) {
                        isHairError = true
                    }

                    // Back on the UI thread: redraw with the new mask, then report the size and
                    // flag 500 ms later.
                    this.post {
                        invalidate()
                        Handler().postDelayed({
                            drawHairListener?.apply {
                                updateSizeView(newWidth, newHeight, isHairError)
                            }
                        }, 500)
                    }
                }.start()
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * The paint is shared with the previous frame, so its xfermode is cleared before the photo, or
     * OVERLAY would apply to it.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paintDraw.xfermode = null
        bitmapOrigin?.let {
            canvas.drawBitmap(it, 0f, 0f, paintDraw)
            bitmapFilterHair?.let { filter ->
                val bitmapMain = maskFilterHair()
                paintDraw.xfermode = PorterDuffXfermode(PorterDuff.Mode.OVERLAY)
                bitmapMain?.let { it1 -> canvas.drawBitmap(it1, 0f, 0f, paintDraw) }
            }
        }
    }

    /**
     * The bitmap is built on the io scheduler and delivered on the main thread; the error handler
     * is empty, so onSuccess is simply not called on failure.
     */
    fun saveBitmap(onSuccess: (Bitmap) -> Unit) {
        val baseRx = BaseRx()
        baseRx.composite.add(Observable.create<Bitmap> { s: ObservableEmitter<Bitmap> ->
            s.onNext(saveBitmapS())
        }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ value -> onSuccess(value) }, {
            }))
    }

    /**
     * Output has the unscaled photo's size; bitmapDefaultOrigin must be set or the !! throws.
     */
    private fun saveBitmapS(): Bitmap {
        val bitmapRaw: Bitmap =
            bitmapDefaultOrigin?.let {
                Bitmap.createBitmap(
                    it.width,
                    bitmapDefaultOrigin?.height!!, Bitmap.Config.ARGB_8888
                )
            }!!
        val c = Canvas(bitmapRaw)
        // A paint of its own: this runs on the io thread while onDraw uses paintDraw.
        val paint = Paint()
        bitmapDefaultOrigin?.let {
            c.drawBitmap(it, 0f, 0f, paint)
            bitmapDefaultFilter?.let {
                val bitmapMain = maskFilterHairSave()
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.OVERLAY)
                bitmapMain?.let { main -> c.drawBitmap(main, 0f, 0f, paint) }
            }
        }

        return bitmapRaw
    }

    /**
     * Each photo pixel keeps its colour scaled by one minus the out bitmap's alpha there, so fully
     * opaque out pixels vanish.
     */
    fun maskOriginHairSave(): Bitmap? {
        val bitmapRaw: Bitmap? =
            bitmapDefaultOrigin?.let {
                Bitmap.createBitmap(
                    it.width,
                    bitmapDefaultOrigin?.height!!, Bitmap.Config.ARGB_8888
                )
            }
        val paint = Paint()
        val c = Canvas(bitmapRaw!!)
        c.drawBitmap(bitmapDefaultOrigin!!, 0F, 0F, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        c.drawBitmap(bitmapDefaultOutOrigin!!, 0F, 0F, paint)
        return bitmapRaw
    }

    /**
     * Same cut as maskOriginHair but on the display bitmaps, which must match in size.
     */
    private fun maskOriginHair(): Bitmap? {
        val bitmapRaw: Bitmap =
            Bitmap.createBitmap(
                bitmapOrigin?.width!!,
                bitmapOrigin?.height!!,
                Bitmap.Config.ARGB_8888
            )
        val paint = Paint()
        val c = Canvas(bitmapRaw)
        c.drawBitmap(bitmapOrigin!!, 0F, 0F, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        c.drawBitmap(bitmapOutOrigin!!, 0F, 0F, paint)
        return bitmapRaw
    }

    /**
     * SRC_IN keeps texture pixels only where the mask has alpha, weighted by it and by hairAlpha;
     * with 76 the colour is about 30% strong before OVERLAY blends it onto the photo.
     */
    private fun maskFilterHair(): Bitmap {
        val paint = Paint()
        val bitmapRaw: Bitmap =
            Bitmap.createBitmap(
                bitmapOrigin?.width!!,
                bitmapOrigin?.height!!,
                Bitmap.Config.ARGB_8888
            )
        val c = Canvas(bitmapRaw)
        c.drawBitmap(bitmapIntHair!!, 0F, 0F, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        paint.alpha = hairAlpha.toInt()
        c.drawBitmap(bitmapFilterHair!!, 0F, 0F, paint)
        return bitmapRaw
    }

    /**
     * Needs bitmapDefaultIntHair from the worker; saving before it exists throws inside the
     * Observable and reaches the empty error handler.
     */
    private fun maskFilterHairSave(): Bitmap? {
        val paint = Paint()
        val bitmapRaw: Bitmap = bitmapDefaultOrigin?.let {
            Bitmap.createBitmap(
                it.width,
                bitmapDefaultOrigin?.height!!, Bitmap.Config.ARGB_8888
            )
        }!!
        val c = Canvas(bitmapRaw)
        c.drawBitmap(bitmapDefaultIntHair!!, 0F, 0F, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        paint.alpha = hairAlpha.toInt()
        c.drawBitmap(bitmapDefaultFilter!!, 0F, 0F, paint)
        return bitmapRaw
    }

    fun setDrawHairListener(callbacks: DrawHairListener) {
        drawHairListener = callbacks
    }

    /**
     * Called once per mask build, on the main thread, 500 ms after the redraw.
     */
    interface DrawHairListener {
        fun updateSizeView(width: Int, height: Int, isHairError: Boolean)
    }
}
