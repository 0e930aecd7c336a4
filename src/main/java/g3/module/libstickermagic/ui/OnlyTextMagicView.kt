package g3.module.libstickermagic.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorrezo.R
import g3.module.libstickermagic.appinterface.OnListenerOnlySticker
import g3.module.libstickermagic.apputils.StickerAppUtils
import g3.module.libstickermagic.ui.adapter.StickerListAdapter
import g3.module.libstickermagic.ui.customview.StickerPhotoView
import kotlinx.android.synthetic.main.layout_only_text.view.*
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.File
import java.util.zip.ZipInputStream
import kotlin.math.max
import kotlin.math.min

/**
 * The text tool: typed text placed over the photo, where it is moved and sized; quotes from the
 * content server fill it; fonts listed by the server come in its font zip, fetched once and unpacked
 * into the app's files folder, and set the text's typeface. Apply hands the photo with the text on.
 */
class OnlyTextMagicView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    var mOnListenerOnlySticker: OnListenerOnlySticker? = null
    private val urls = ArrayList<String>()
    private var bitmapOrigin: Bitmap? = null
    private val listQuote = ArrayList<String>()
    private val listFont = ArrayList<String>()
    private var typeface = Typeface.DEFAULT
    private var itemText: StickerPhotoView.Item? = null
    private val folderFont get() = File(context.filesDir, "fonts")

    init {
        inflate(context, R.layout.layout_only_text, this)
        rcQuote.layoutManager = LinearLayoutManager(context)
        rcQuote.adapter = StickerListAdapter(R.layout.item_sticker_text, { listQuote.size }) { view, position ->
            (view as TextView).text = listQuote[position]
            view.setOnClickListener { edtText.setText(listQuote[position]) }
        }
        rcFont.layoutManager = LinearLayoutManager(context)
        rcFont.adapter = StickerListAdapter(R.layout.item_sticker_text, { listFont.size }) { view, position ->
            (view as TextView).text = listFont[position].substringBeforeLast(".")
            view.setOnClickListener { setFont(listFont[position]) }
        }
        edtText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                placeText()
            }
        })
        txtQuoteTab.setOnClickListener { showList(rcQuote) }
        txtFontTab.setOnClickListener { showList(rcFont) }
        imgCloseText.setOnClickListener {
            showList(null)
            mOnListenerOnlySticker?.onClickClose(bitmapOrigin)
        }
        txtApplyText.setOnClickListener {
            showList(null)
            mOnListenerOnlySticker?.onClickApply(textPhotoView.result())
        }
    }

    fun setUrl(
        baseUrlQuote: String, parameterQuote: String, baseUrlFont: String, parameterFont: String,
        baseUrlFontZip: String, parameterFontZip: String
    ) {
        urls.clear()
        urls.addAll(listOf(baseUrlQuote, parameterQuote, baseUrlFont, parameterFont, baseUrlFontZip, parameterFontZip))
    }

    fun visibleTextBottomLayout(isVisible: Boolean) {
        llTextBottom.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /** Starts empty, and fetches the quotes and the font list from the URLs that setUrl gave. */
    fun createView() {
        itemText = null
        typeface = Typeface.DEFAULT
        edtText.setText("")
        showList(null)
        listQuote.clear()
        listFont.clear()
        updateItem()
        StickerAppUtils().fetch(urls[0] + urls[1]) {
            val quotes = JSONObject(String(it)).getJSONArray("list_quote")
            for (i in 0 until quotes.length()) listQuote.add(quotes.getString(i))
            updateItem()
        }
        StickerAppUtils().fetch(urls[2] + urls[3]) {
            val fonts = JSONObject(String(it)).getJSONArray("list_font")
            for (i in 0 until fonts.length()) listFont.add(fonts.getString(i))
            updateItem()
        }
    }

    /**
     * sizeAds is the space kept for the ad, heightBottom the height of the bottom panel.
     */
    fun setBitmapOrigin(bitmap: Bitmap, isBody: Boolean, sizeAds: Int, heightBottom: Float) {
        bitmapOrigin = bitmap
        textPhotoView.setPhoto(bitmap)
        itemText = null
        placeText()
    }

    fun updateItem() {
        rcQuote.adapter?.notifyDataSetChanged()
        rcFont.adapter?.notifyDataSetChanged()
    }

    /**
     * True while an inner panel is open, which back closes first.
     */
    fun checkVisible(): Boolean {
        if (rcQuote.visibility != View.VISIBLE && rcFont.visibility != View.VISIBLE) return false
        showList(null)
        return true
    }

    /** Opens the quotes or the fonts (null: neither). */
    private fun showList(list: View?) {
        rcQuote.visibility = if (list == rcQuote) View.VISIBLE else View.GONE
        rcFont.visibility = if (list == rcFont) View.VISIBLE else View.GONE
    }

    /** Draws the typed text in its typeface and places it on the photo, where it stays; an empty text places nothing. */
    private fun placeText() {
        val photo = bitmapOrigin ?: return
        val text = edtText.text.toString()
        if (text.isEmpty()) {
            itemText?.let { textPhotoView.remove(it) }
            itemText = null
            return
        }
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.WHITE
        paint.textSize = min(photo.width, photo.height) / 8f
        paint.typeface = typeface
        val bounds = Rect()
        paint.getTextBounds(text, 0, text.length, bounds)
        val bitmap = Bitmap.createBitmap(max(1, bounds.width()), max(1, bounds.height()), Bitmap.Config.ARGB_8888)
        Canvas(bitmap).drawText(text, -bounds.left.toFloat(), -bounds.top.toFloat(), paint)
        val item = itemText
        if (item == null) {
            itemText = textPhotoView.add(bitmap, 1f)
        } else {
            item.bitmap = bitmap
            textPhotoView.invalidate()
        }
    }

    /** Sets the font file name on the text, fetching and unpacking the font zip first if it is not there. */
    private fun setFont(name: String) {
        val file = File(folderFont, name)
        if (file.isFile) {
            typeface = Typeface.createFromFile(file)
            placeText()
            return
        }
        StickerAppUtils().fetch(urls[4] + urls[5]) { link ->
            StickerAppUtils().fetch(JSONObject(String(link)).getString("link")) { zip ->
                folderFont.mkdirs()
                ZipInputStream(ByteArrayInputStream(zip)).use { input ->
                    while (true) {
                        val entry = input.nextEntry ?: break
                        if (!entry.isDirectory) File(folderFont, File(entry.name).name).writeBytes(input.readBytes())
                    }
                }
                if (file.isFile) setFont(name)
            }
        }
    }
}
