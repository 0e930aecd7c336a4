package g3.module.libstickermagic.ui

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.FrameLayout
import g3.module.libstickermagic.appinterface.OnListenerOnlySticker

/**
 * The text tool: typed text, quotes and fonts of the content server, placed over the photo.
 * For now it only keeps what it is given.
 */
class OnlyTextMagicView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    var mOnListenerOnlySticker: OnListenerOnlySticker? = null
    private val urls = ArrayList<String>()
    private var bitmapOrigin: Bitmap? = null

    fun setUrl(
        baseUrlQuote: String, parameterQuote: String, baseUrlFont: String, parameterFont: String,
        baseUrlFontZip: String, parameterFontZip: String
    ) {
        urls.clear()
        urls.addAll(listOf(baseUrlQuote, parameterQuote, baseUrlFont, parameterFont, baseUrlFontZip, parameterFontZip))
    }

    fun visibleTextBottomLayout(isVisible: Boolean) {
    }

    fun createView() {
    }

    /**
     * sizeAds is the space kept for the ad, heightBottom the height of the bottom panel.
     */
    fun setBitmapOrigin(bitmap: Bitmap, isBody: Boolean, sizeAds: Int, heightBottom: Float) {
        bitmapOrigin = bitmap
    }

    fun updateItem() {
    }

    /**
     * True while an inner panel is open, which back closes first.
     */
    fun checkVisible(): Boolean {
        return false
    }
}
