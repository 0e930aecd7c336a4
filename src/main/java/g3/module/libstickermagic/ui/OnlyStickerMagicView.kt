package g3.module.libstickermagic.ui

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.FrameLayout
import g3.module.libstickermagic.appinterface.OnListenerOnlySticker

/**
 * The sticker tool: stickers of the content server and the user's own photo, placed over the
 * photo. For now it only keeps what it is given.
 */
class OnlyStickerMagicView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    var mOnListenerOnlySticker: OnListenerOnlySticker? = null
    private var baseUrl = ""
    private var parameter = ""
    private var bitmapOrigin: Bitmap? = null
    private var pathSticker = ""

    fun setUrl(baseUrl: String, parameter: String) {
        this.baseUrl = baseUrl
        this.parameter = parameter
    }

    fun visibleStickerBottomLayout(isVisible: Boolean) {
    }

    fun createView() {
    }

    /**
     * sizeAds is the space kept for the ad, heightBottom the height of the bottom panel.
     */
    fun setBitmapOrigin(bitmap: Bitmap, isBody: Boolean, sizeAds: Int, heightBottom: Float) {
        bitmapOrigin = bitmap
    }

    /**
     * Adds the photo at path as a sticker.
     */
    fun setStickerImageOrBody(path: String) {
        pathSticker = path
    }

    fun updateItem() {
    }

    /**
     * True while an inner panel is open, which back closes first.
     */
    fun checkBehavior(): Boolean {
        return false
    }
}
