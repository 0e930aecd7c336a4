/*
 * Previews the photo through a colour filter built from three bars and, on Apply, draws it once
 * through the same matrix into a new bitmap for the listener. Bar changes and Apply both call
 * getColorMatrix, which reads the bars' current progress, so the preview and the result use one
 * formula. setBitmapOrigin must come first, because until then Apply does nothing.
 */
package g3.module.filtermodule.ui.customview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.SeekBar
import com.lorrezo.R
import g3.module.filtermodule.appinterface.OnListenerAdjustView
import kotlinx.android.synthetic.main.layout_adjust_custom.view.*

/**
 * The adjust tool: brightness, contrast and saturation bars (100 leaves the photo as it is) whose
 * ColorMatrix is shown on the photo as they move. Apply hands back the photo drawn through it.
 */
class AdjustCustomView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    // Null until setOnListenerAdjust is called; taps before that reach no one.
    private var listener: OnListenerAdjustView? = null
    private var bitmapOrigin: Bitmap? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_adjust_custom, this, true)
        imgAdjustCancel.setOnClickListener { listener?.onClickCancel() }
        imgAdjustApply.setOnClickListener {
            // Without a photo from setBitmapOrigin there is nothing to draw, so the tap is
            // ignored.
            val bitmap = bitmapOrigin ?: return@setOnClickListener
            // A new full-size ARGB bitmap receives the filtered pixels, and bitmapOrigin is only
            // read.
            val result = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
            val paint = Paint().apply { colorFilter = ColorMatrixColorFilter(getColorMatrix()) }
            Canvas(result).drawBitmap(bitmap, 0f, 0f, paint)
            listener?.onClickApply(result)
        }
        val onChange = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only the preview's filter changes here; pixels are computed just once, on Apply.
                imgAdjust.colorFilter = ColorMatrixColorFilter(getColorMatrix())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        }
        seekBarBrightness.setOnSeekBarChangeListener(onChange)
        seekBarContrast.setOnSeekBarChangeListener(onChange)
        seekBarSaturation.setOnSeekBarChangeListener(onChange)
    }

    fun setOnListenerAdjust(listener: OnListenerAdjustView) {
        this.listener = listener
    }

    /**
     * Starts on the photo with every bar back in the middle.
     */
    fun setBitmapOrigin(bitmap: Bitmap) {
        bitmapOrigin = bitmap
        // Changing a bar fires onProgressChanged, so after these resets the preview shows the
        // photo unfiltered.
        seekBarBrightness.progress = 100
        seekBarContrast.progress = 100
        seekBarSaturation.progress = 100
        imgAdjust.setImageBitmap(bitmap)
    }

    /**
     * Saturation 0..2, then contrast 0..2 around the middle grey, then brightness -100..100 added
     * to each channel.
     */
    private fun getColorMatrix(): ColorMatrix {
        val matrix = ColorMatrix()
        // Saturation comes first; postConcat then applies the contrast and brightness matrix to
        // its output.
        matrix.setSaturation(seekBarSaturation.progress / 100f)
        val contrast = seekBarContrast.progress / 100f
        // Example: contrast bar 150 gives 1.5 and shift 128 × (−0.5) = −64 at brightness 100, so
        // grey 128 stays 128 while 200 becomes 236; brightness 120 adds 20 more to each channel,
        // and results outside 0..255 are clamped.
        val shift = 128 * (1 - contrast) + seekBarBrightness.progress - 100
        matrix.postConcat(
            ColorMatrix(
                floatArrayOf(
                    contrast, 0f, 0f, 0f, shift,
                    0f, contrast, 0f, 0f, shift,
                    0f, 0f, contrast, 0f, shift,
                    0f, 0f, 0f, 1f, 0f
                )
            )
        )
        return matrix
    }
}
