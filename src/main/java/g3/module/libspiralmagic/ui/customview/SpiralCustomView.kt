package g3.module.libspiralmagic.ui.customview

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.FrameLayout
import g3.module.libspiralmagic.appinterface.OnListenerSpiral

/**
 * The spiral tool: spirals of the content server drawn between the photo and the cut-out person.
 * For now it only keeps what it is given.
 */
class SpiralCustomView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var listener: OnListenerSpiral? = null
    private var baseUrl = ""
    private var parameter = ""
    private var bitmapCut: Bitmap? = null
    private var bitmapOrigin: Bitmap? = null
    private var isVip = false

    fun setListener(listener: OnListenerSpiral) {
        this.listener = listener
    }

    /**
     * bitmapCut is the cut-out person, bitmapOrigin the photo behind it.
     */
    fun setUrlSpiral(baseUrl: String, parameter: String, bitmapCut: Bitmap, bitmapOrigin: Bitmap) {
        this.baseUrl = baseUrl
        this.parameter = parameter
        setBitmapFocus(bitmapCut, bitmapOrigin)
    }

    fun setWidthHeight(bitmapCut: Bitmap, bitmapOrigin: Bitmap, isFocus: Boolean) {
        setBitmapFocus(bitmapCut, bitmapOrigin)
    }

    /**
     * A refined cut-out from the focus view.
     */
    fun setBitmapFocus(bitmapCut: Bitmap, bitmapOrigin: Bitmap) {
        this.bitmapCut = bitmapCut
        this.bitmapOrigin = bitmapOrigin
    }

    fun unlockVip(isVip: Boolean) {
        this.isVip = isVip
    }

    fun updateItemCate() {
    }
}
