package g3.module.filtermodule.ui.customview

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.FrameLayout
import g3.module.filtermodule.appinterface.OnListenerAdjustView

/**
 * The adjust tool: brightness, contrast and saturation of the photo. For now it only keeps what
 * it is given.
 */
class AdjustCustomView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var listener: OnListenerAdjustView? = null
    private var bitmapOrigin: Bitmap? = null

    fun setOnListenerAdjust(listener: OnListenerAdjustView) {
        this.listener = listener
    }

    fun setBitmapOrigin(bitmap: Bitmap) {
        bitmapOrigin = bitmap
    }
}
