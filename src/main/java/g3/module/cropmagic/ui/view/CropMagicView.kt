package g3.module.cropmagic.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.FrameLayout
import g3.module.cropmagic.ui.listener.ICropListenner

/**
 * The crop tool: a crop rectangle over the photo. For now it only keeps what it is given.
 */
class CropMagicView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var cropListener: ICropListenner? = null
    private var bitmapOrigin: Bitmap? = null

    fun setCropListener(listener: ICropListenner) {
        cropListener = listener
    }

    fun setPathImage(bitmap: Bitmap) {
        bitmapOrigin = bitmap
    }
}
