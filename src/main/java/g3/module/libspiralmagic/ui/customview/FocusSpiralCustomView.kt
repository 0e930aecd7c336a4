package g3.module.libspiralmagic.ui.customview

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.TextView

import com.lorrezo.R

import g3.module.libspiralmagic.appinterface.OnListenerApplySpiralFocus

import kotlinx.android.synthetic.main.layout_focus_spiral.view.*

/**
 * The focus view: the cut-out is shown in red over the photo on CustomViewCutOut, where Draw adds
 * to it and Erase takes away; Apply hands the refined cut-out and the key back, Cancel only reports.
 */
class FocusSpiralCustomView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var listener: OnListenerApplySpiralFocus? = null
    private var key = ""

    init {
        inflate(context, R.layout.layout_focus_spiral, this)
        imgFocusApply.setOnClickListener {
            listener?.onClickApply(customViewCutOut.saveBitmap(), key)
        }
        imgFocusCancel.setOnClickListener {
            listener?.onClickCancel()
        }
        txtFocusDraw.setOnClickListener {
            customViewCutOut.mode = customViewCutOut.DRAW
            updateColor(txtFocusDraw, txtFocusErase)
        }
        txtFocusErase.setOnClickListener {
            customViewCutOut.mode = customViewCutOut.CLEAR
            updateColor(txtFocusErase, txtFocusDraw)
        }
    }

    fun setListener(listener: OnListenerApplySpiralFocus) {
        this.listener = listener
    }

    fun setKey(key: String) {
        this.key = key
    }

    /**
     * bitmapCut is the cut-out person; its opaque pixels are the starting selection. The view is
     * sized once its area has been laid out.
     */
    fun setBitmapOrigin(bitmapOrigin: Bitmap, bitmapCut: Bitmap) {
        customViewCutOut.initView()
        customViewCutOut.setBitmap(bitmapOrigin, bitmapCut)
        customViewCutOut.mode = customViewCutOut.DRAW
        updateColor(txtFocusDraw, txtFocusErase)
        if (flFocusCutOut.width > 0) {
            fitCutOut(bitmapOrigin)
        } else {
            flFocusCutOut.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    flFocusCutOut.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    fitCutOut(bitmapOrigin)
                }
            })
        }
    }

    private fun fitCutOut(bitmapOrigin: Bitmap) {
        customViewCutOut.setSizeMaxView(flFocusCutOut.width, flFocusCutOut.height)
        customViewCutOut.setRatio(bitmapOrigin.width.toFloat() / bitmapOrigin.height)
    }

    private fun updateColor(tvSelect: TextView, tvUnSelect: TextView) {
        tvSelect.setTextColor(resources.getColor(R.color.color_select_brush))
        tvUnSelect.setTextColor(resources.getColor(R.color.color_unselect_brush))
    }
}
