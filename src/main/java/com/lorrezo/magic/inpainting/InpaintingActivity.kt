/*
 * Provides an editing view where the user paints strokes over a picture and sends them as a mask
 * to an inpainting model. initBitmap must run before any touch: it builds the model and paint, and
 * after layout it scales the image to its container and seeds the history. Each touch-down starts
 * a new stroke entry, drawn both onto a copy of the latest image and onto a transparent mask
 * layer. Confirm merges the mask layers and runs InpaintingTask, whose result becomes a new
 * committed image. Undo and redo move current_idx over allArray, and updateArray trims the lists
 * to that index before the next edit.
 */
package com.lorrezo.magic.inpainting

import ai.onnxruntime.OrtException

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.lorrezo.R

import java.io.IOException

import kotlin.math.max
import kotlin.math.min

/**
 * Inflates inpainting_main into itself and wires buttons and touch drawing; paint and the history
 * lists stay null until initBitmap has run, so touches before then fail on the non-null
 * assertions.
 */
class InpaintingActivity @JvmOverloads constructor(
    context: Context, attrs: AttributeSet, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Combined stroke mask built by createMaskBitmap and passed to the inpainting task; cleared
     * once a result arrives.
     */
    private var mask: Bitmap? = null
    private var resMask: Bitmap? = null

    /**
     * Display size of the image in pixels; stays 0 until the first layout pass measures the
     * container.
     */
    private var imgWidth = 0
    private var imgHeight = 0

    private var maskCanvas: Canvas? = null
    private var drawCanvas: Canvas? = null
    private var paint: Paint? = null
    private var startX = 0f
    private var startY = 0f
    private var endX = 0f
    private var endY = 0f
    private var isDrawing = false
    private var brushSize = 75

    /**
     * Images with strokes drawn on them, one per stroke, parallel to maskArray, which holds only
     * the strokes on transparent bitmaps.
     */
    private var maskedArray: ArrayList<Bitmap?>? = null
    private var maskArray: ArrayList<Bitmap>? = null
    /**
     * Committed images: the scaled source followed by each inpainting result.
     */
    private var bitmapArray: ArrayList<Bitmap?>? = null
    /**
     * History shown by undo and redo: bitmapArray followed by maskedArray, rebuilt whenever either
     * changes; current_idx is the shown entry.
     */
    private var allArray: ArrayList<Bitmap?>? = null
    private var current_idx: Int = 0

    private val debug = true

    private var src_img: Bitmap? = null
    private var inpaintingModel: InpaintingModel? = null

    private var imageView: ImageView? = null
    private var imgViewRoot: RelativeLayout? = null
    private var confirmButton: TextView? = null
    private var cancelButton: ImageView? = null
    private var backButton: ImageView? = null
    private var forwardButton: ImageView? = null

    private var textView: TextView? = null

    private var seekBar: SeekBar? = null
    private var brush_text: TextView? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.inpainting_main, this, true)

        imageView = findViewById(R.id.imageView)
        imgViewRoot = findViewById(R.id.imgViewRoot)
        confirmButton = findViewById(R.id.button_confirm)
        cancelButton = findViewById(R.id.button_clear)
        backButton = findViewById(R.id.button_back)
        forwardButton = findViewById(R.id.button_forth)
        textView = findViewById(R.id.text)

        seekBar = findViewById(R.id.seekBar)
        brush_text = findViewById(R.id.seekBar_progress)
        seekBar?.progress = brushSize
        brush_text?.text = brushSize.toString()

        onClick()

        // Touch coordinates are used directly as bitmap coordinates, which relies on updateSize
        // giving the view the same size as its bitmap.
        imageView?.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Drops any undone entries first, so a new stroke after undo discards the redo
                    // states.
                    updateArray()
                    // Copies the newest history entry so the stroke is drawn on a fresh bitmap and
                    // earlier entries stay unchanged for undo.
                    val bitmap =
                        allArray!![allArray!!.size - 1]!!.copy(Bitmap.Config.ARGB_8888, true)
                    resetCanvas(bitmap)
                    startX = event.x
                    startY = event.y
                    // Marks the touch point even when the finger does not move; the radius scales
                    // with the brush, e.g. brush 75 gives 9.375.
                    drawCanvas!!.drawCircle(startX, startY, brushSize / 8f, paint!!)
                    maskCanvas!!.drawCircle(startX, startY, brushSize / 8f, paint!!)
                    isDrawing = true

                    Log.d(TAG, "touch image")
                    Log.d(TAG, "isDrawing: $isDrawing")
                    Log.d(TAG, "startX: $startX")
                    Log.d(TAG, "startY: $startY")

                    imageView?.invalidate() // Refresh the ImageView
                }

                MotionEvent.ACTION_MOVE -> {
                    if (isDrawing) {
                        Log.d(TAG, "drawing image")
                        endX = event.x
                        endY = event.y

                        Log.d(TAG, "endX: $endX")
                        Log.d(TAG, "endY: $endY")

                        // Draws only the segment since the last event, then advances the start
                        // point, so the stroke is built from consecutive short lines.
                        drawCanvas!!.drawLine(startX, startY, endX, endY, paint!!)
                        maskCanvas!!.drawLine(startX, startY, endX, endY, paint!!)
                        imageView?.invalidate() // Refresh the ImageView
                        startX = endX
                        startY = endY
                        Log.d(TAG, "isDrawing: $isDrawing")
                    }
                }

                MotionEvent.ACTION_UP -> {
                    if (isDrawing) {
                        isDrawing = false
                    }
                    imageView?.invalidate()
                    Log.d(TAG, "isDrawing: $isDrawing")
                    // Refreshes undo, redo and clear colours now that a stroke entry exists.
                    handle_button_color()
                }
            }
            return@setOnTouchListener true
        }
    }

    /**
     * A failure to build the model is rethrown as RuntimeException, so the view cannot continue
     * without a model.
     */
    fun initBitmap(bitmap: Bitmap) {
        try {
            inpaintingModel = InpaintingModel(this.resources)
        } catch (e: OrtException) {
            throw RuntimeException(e)
        } catch (e: IOException) {
            throw RuntimeException(e)
        }
        src_img = bitmap
        init_res()


        paint = Paint()
        paint!!.strokeWidth = brushSize.toFloat()
        paint!!.isAntiAlias = true
        paint!!.color = Color.RED
        // Semi-transparent red with a solid blur, and round joins and caps, so the short segments
        // merge into one smooth stroke.
        paint!!.maskFilter = BlurMaskFilter(6f, BlurMaskFilter.Blur.SOLID)
        paint!!.style = Paint.Style.STROKE
        paint!!.strokeJoin = Paint.Join.ROUND
        paint!!.strokeCap = Paint.Cap.ROUND
        paint!!.alpha = 150
        paint!!.isDither = true

        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The slider value is used directly as the stroke width in pixels.
                brushSize = progress
                paint!!.strokeWidth = brushSize.toFloat()
                brush_text?.text = brushSize.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
    }

    // size the image view to its container and reset the history
    private fun init_res() {
        // A size measured on an earlier call is reused as it stands instead of waiting for another
        // layout pass.
        if (imgWidth > 0) {
            updateSize()
            return
        }
        imgViewRoot!!.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val width = imgViewRoot!!.width
                val height = imgViewRoot!!.height
                // Fits the image inside the container while keeping its ratio: a 4000x3000 image
                // in 1080x1500 gives height 810, so the view is 1080x810; a 1000x2000 image gives
                // height 2160, too tall, so it is 750x1500.
                val aspectRatio = src_img!!.width.toFloat() / src_img!!.height.toFloat()
                val newHeight = width / aspectRatio
                if (newHeight < height) {
                    imgWidth = width
                    imgHeight = newHeight.toInt()
                } else {
                    imgHeight = height
                    imgWidth = (height * aspectRatio).toInt()
                }
                updateSize()
                // Removes the listener so later layout passes do not rescale the image and wipe
                // the history.
                imgViewRoot!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    private fun updateSize() {
        Log.d("LOC_VP_S", "imgWidth" + imgWidth)
        imageView!!.layoutParams.width = imgWidth
        imageView!!.layoutParams.height = imgHeight
        // Scaling the source to the view size keeps one bitmap pixel per view pixel, which is what
        // the touch drawing expects.
        src_img = Bitmap.createScaledBitmap(src_img!!, imgWidth, imgHeight, true)

        // Starts a fresh history holding only the scaled source, with no strokes.
        bitmapArray = ArrayList()
        bitmapArray!!.add(src_img)
        maskedArray = ArrayList()
        maskArray = ArrayList()

        allArray = ArrayList()
        allArray!!.addAll(bitmapArray!!)
        current_idx = allArray!!.size - 1
        imageView!!.setImageBitmap(src_img?.copy(Bitmap.Config.ARGB_8888, true))
    }

    /**
     * Appends bitmap as a new stroke entry together with an empty mask of the same size, and
     * points both canvases at them so the next drawing lands on the newest entry.
     */
    private fun resetCanvas(bitmap: Bitmap) {
        val res = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        maskedArray!!.add(bitmap)
        maskArray!!.add(res)

        drawCanvas = Canvas(maskedArray!![maskedArray!!.size - 1]!!)
        maskCanvas = Canvas(maskArray!![maskArray!!.size - 1])

        imageView!!.setImageBitmap(bitmap)
        imageView!!.invalidate()

        allArray = ArrayList()
        allArray!!.addAll(bitmapArray!!)
        allArray!!.addAll(maskedArray!!)
        current_idx = allArray!!.size - 1
    }

    /**
     * Stacks every mask layer onto res, then draws an all-black bitmap with SRC_IN, which keeps
     * the strokes' alpha but makes their colour black; the result is black where painted and
     * transparent elsewhere.
     */
    private fun createMaskBitmap() {
        val currentBitmap = bitmapArray!![bitmapArray!!.size - 1]!!
        val res = Bitmap.createBitmap(
            currentBitmap.width, currentBitmap.height, Bitmap.Config.ARGB_8888
        )
        val res1 = Bitmap.createBitmap(
            currentBitmap.width, currentBitmap.height, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(res1)
        canvas.drawColor(Color.BLACK)
        // The same canvas is switched from the black fill to the empty output bitmap.
        canvas.setBitmap(res)
        for (i in 0 until maskArray!!.size) {
            canvas.drawBitmap(maskArray!![i], 0F, 0F, null)
        }

        val paint = Paint()
        paint.isAntiAlias = true
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(res1, 0F, 0F, paint)
        mask = res.copy(Bitmap.Config.ARGB_8888, true)
    }

    // call inpainting model for achieving result
    private fun doConfirm() {
        // Discards undone states so the mask matches the strokes currently shown.
        updateArray()
        // Nothing to inpaint without strokes.
        if (maskArray!!.isEmpty()) {
            return
        }
        createMaskBitmap()

        val inpaintingTask =
            InpaintingTask(object : InpaintingTask.TaskListener {
                // The first result bitmap becomes a new committed image; the stroke lists are
                // cleared and a copy of the result becomes the next drawing surface.
                override fun onTaskCompleted(resultBitmap: Array<Bitmap>?) {
                    val bitmap = resultBitmap?.get(0)?.copy(Bitmap.Config.ARGB_8888, true)
                    bitmapArray!!.add(bitmap)
                    val bitmapCopy = bitmap?.copy(Bitmap.Config.ARGB_8888, true)
                    maskedArray!!.clear()
                    maskArray!!.clear()
                    mask = null
                    if (bitmapCopy != null) {
                        resetCanvas(bitmapCopy)
                    }
                }
            })
        // The model receives the latest committed image, not the copy with red strokes, together
        // with the black mask.
        inpaintingTask.execute(inpaintingModel, bitmapArray!![bitmapArray!!.size - 1], mask)
    }

    /**
     * Trims the lists to current_idx and makes it the newest entry, e.g. 2 committed images and 3
     * strokes with index 2 keep 1 stroke and leave allArray with 3 entries and index 2.
     */
    private fun updateArray() {
        // The index lies among committed images, so later images and all strokes are dropped.
        if (current_idx <= bitmapArray!!.size - 1) {
            // Trigger undo to origin
            bitmapArray = java.util.ArrayList<Bitmap?>(
                allArray!!.subList(0, current_idx + 1)
            )
            maskedArray!!.clear()
            maskArray!!.clear()
        } else if (current_idx < allArray!!.size - 1) {
            // Copy the maskedArray from allArray
            maskedArray = java.util.ArrayList<Bitmap?>(
                allArray!!.subList(
                    bitmapArray!!.size,
                    current_idx + 1
                )
            )
            // Trim the maskArray to the kept strokes
            maskArray = java.util.ArrayList<Bitmap>(
                maskArray!!.subList(0, maskedArray!!.size)
            )
        }

        allArray = ArrayList<Bitmap?>()
        allArray!!.addAll(bitmapArray!!)
        allArray!!.addAll(maskedArray!!)
        current_idx = allArray!!.size - 1
    }

    private fun doClear() {
        // Moving the index to the last committed image makes updateArray drop every stroke; a
        // fresh drawing layer is then started on a copy of it.
        current_idx = bitmapArray!!.size - 1
        updateArray()
        handle_button_color()
        val bitmap = bitmapArray!![bitmapArray!!.size - 1]!!.copy(Bitmap.Config.ARGB_8888, true)
        resetCanvas(bitmap)
    }

    private fun handle_button_color() {
        // Back is active above the first entry, forward below the last, and clear while any mask
        // layer exists.
        if (current_idx > 0) updateButtonColor(R.color.color_select_magic, backButton!!)
        else updateButtonColor(R.color.color_undelect, backButton!!)

        if (current_idx < allArray!!.size - 1) updateButtonColor(
            R.color.color_select_magic,
            forwardButton!!
        )
        else updateButtonColor(R.color.color_undelect, forwardButton!!)

        if (maskArray!!.isEmpty()) updateButtonColor(R.color.color_undelect, cancelButton!!)
        else updateButtonColor(R.color.color_select_magic, cancelButton!!)
    }

    private fun updateButtonColor(color: Int, imgView: ImageView) {
        imgView.setColorFilter(ContextCompat.getColor(context, color))
    }

    /**
     * Only changes what is shown; the lists are trimmed later by updateArray on the next touch,
     * confirm or clear.
     */
    private fun doBackward() {
        current_idx = max(current_idx - 1, 0)
        imageView!!.setImageBitmap(allArray!![current_idx])
        handle_button_color()
    }

    private fun doForward() {
        current_idx = min(current_idx + 1, allArray!!.size - 1)
        imageView!!.setImageBitmap(allArray!![current_idx])
        handle_button_color()
    }

    private fun onClick() {
        confirmButton?.setOnClickListener { doConfirm() }
        cancelButton?.setOnClickListener { doClear() }
        backButton?.setOnClickListener { doBackward() }
        forwardButton?.setOnClickListener { doForward() }
    }

    companion object {
        private const val TAG = "MainActivity"
    }
}
