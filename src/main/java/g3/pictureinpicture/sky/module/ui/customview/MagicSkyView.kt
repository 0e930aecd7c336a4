package g3.pictureinpicture.sky.module.ui.customview

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.FrameLayout
import g3.pictureinpicture.sky.module.appinterface.MGSOnListenerActionMagicSky

/**
 * The sky tool: replaces the photo's sky with skies, overlays and elements of the content server.
 * For now it only keeps what it is given.
 */
class MagicSkyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    var bitmapOrigin: Bitmap? = null
    private var listener: MGSOnListenerActionMagicSky? = null
    private var folder = ""
    private var position = 0
    private var isVip = false
    private val urls = HashMap<String, Pair<String, String>>()

    fun setMOnListenerActionMagicSky(listener: MGSOnListenerActionMagicSky) {
        this.listener = listener
    }

    /**
     * The category and item to preselect.
     */
    fun setFolderPositionSky(folder: String, position: Int) {
        this.folder = folder
        this.position = position
    }

    fun setUrlSky(baseUrl: String, parameter: String) {
        urls["sky"] = Pair(baseUrl, parameter)
    }

    fun setUrlOverlay(baseUrl: String, parameter: String) {
        urls["overlay"] = Pair(baseUrl, parameter)
    }

    fun setUrlElement(baseUrl: String, parameter: String) {
        urls["element"] = Pair(baseUrl, parameter)
    }

    /**
     * True while an inner panel is open, which back closes first.
     */
    fun checkViewVisible(): Boolean {
        return false
    }

    fun unlockVip(isVip: Boolean) {
        this.isVip = isVip
    }

    fun updateItemCate() {
    }
}
