package g3.module.libstickermagic.ui

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lorrezo.R
import g3.module.dialogmagic.unlock.TimeAdsManage
import g3.module.g3libfilter.utils.UtilsCateFilterNew
import g3.module.libstickermagic.appinterface.OnListenerOnlySticker
import g3.module.libstickermagic.apputils.StickerAppUtils
import g3.module.libstickermagic.ui.adapter.StickerListAdapter
import kotlinx.android.synthetic.main.item_sticker.view.*
import kotlinx.android.synthetic.main.layout_only_sticker.view.*
import org.json.JSONObject

/**
 * The sticker tool: the stickers of the content server's catalogue (the background catalogue's shape,
 * files 1..total_file of each folder, "ads" and "vip" folders locked) and the user's own photo, placed
 * over the photo, where they are moved and sized. Apply hands the photo with its stickers on.
 */
class OnlyStickerMagicView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private class DataSticker(val link: String, val nameFolder: String, val type: String)

    var mOnListenerOnlySticker: OnListenerOnlySticker? = null
    private var baseUrl = ""
    private var parameter = ""
    private var bitmapOrigin: Bitmap? = null
    private val listSticker = ArrayList<DataSticker>()

    // Each folder's title and the position of its first sticker.
    private val listTitle = ArrayList<Pair<String, Int>>()
    private var nameFolderAds = ""

    init {
        inflate(context, R.layout.layout_only_sticker, this)
        rcSticker.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        rcSticker.adapter = StickerListAdapter(R.layout.item_sticker, { listSticker.size }) { view, position ->
            val item = listSticker[position]
            Glide.with(view).load(item.link).into(view.imgItemSticker)
            view.imgLockSticker.visibility = if (isLocked(item)) View.VISIBLE else View.GONE
            view.setOnClickListener {
                if (isLocked(item)) {
                    nameFolderAds = item.nameFolder
                    mOnListenerOnlySticker?.onShowDialogLock()
                } else {
                    StickerAppUtils().loadBitmap(this, item.link) { stickerPhotoView.add(it) }
                }
            }
        }
        rcTitleSticker.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        rcTitleSticker.adapter = StickerListAdapter(R.layout.item_sticker_text, { listTitle.size }) { view, position ->
            (view as TextView).text = listTitle[position].first
            view.setOnClickListener { rcSticker.scrollToPosition(listTitle[position].second) }
        }
        txtPhotoSticker.setOnClickListener { mOnListenerOnlySticker?.onPickImage() }
        imgAddSticker.setOnClickListener { visibleStickerBottomLayout(true) }
        imgCloseSticker.setOnClickListener {
            visibleStickerBottomLayout(false)
            mOnListenerOnlySticker?.onClickClose(bitmapOrigin)
        }
        txtApplySticker.setOnClickListener {
            visibleStickerBottomLayout(false)
            mOnListenerOnlySticker?.onClickApply(stickerPhotoView.result())
        }
    }

    private fun isLocked(item: DataSticker) =
        UtilsCateFilterNew.isLocked(item.type, !TimeAdsManage.getInstance().checkShowUnlockAds(item.nameFolder))

    fun setUrl(baseUrl: String, parameter: String) {
        this.baseUrl = baseUrl
        this.parameter = parameter
    }

    fun visibleStickerBottomLayout(isVisible: Boolean) {
        llStickerBottom.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /** Fetches the catalogue from the URL that setUrl gave and lists its folders and stickers. */
    fun createView() {
        listSticker.clear()
        listTitle.clear()
        StickerAppUtils().fetch(baseUrl + parameter) {
            val json = JSONObject(String(it))
            val center = json.optString("center_link", "/")
            val start = json.getString("start_link") + json.getString("root_folder") + center
            val folders = json.getJSONArray("list_folder")
            for (i in 0 until folders.length()) {
                val folder = folders.getJSONObject(i)
                val name = folder.getString("name_folder")
                listTitle.add(Pair(folder.getString(if (StickerAppUtils().isLocaleVn()) "name_vi" else "name_en"), listSticker.size))
                for (n in 1..folder.getInt("total_file")) {
                    val link = start + name + center + n + json.optString("type_photo", ".png") + json.optString("end_link")
                    listSticker.add(DataSticker(link, name, folder.optString("type", "free")))
                }
            }
            rcSticker.adapter?.notifyDataSetChanged()
            rcTitleSticker.adapter?.notifyDataSetChanged()
        }
        rcSticker.adapter?.notifyDataSetChanged()
        rcTitleSticker.adapter?.notifyDataSetChanged()
    }

    /**
     * sizeAds is the space kept for the ad, heightBottom the height of the bottom panel.
     */
    fun setBitmapOrigin(bitmap: Bitmap, isBody: Boolean, sizeAds: Int, heightBottom: Float) {
        bitmapOrigin = bitmap
        stickerPhotoView.setPhoto(bitmap)
    }

    /**
     * Adds the photo at path as a sticker.
     */
    fun setStickerImageOrBody(path: String) {
        StickerAppUtils().loadBitmap(this, path) { stickerPhotoView.add(it) }
    }

    /** After the unlock: the folder of the locked sticker stays open for a while, and the list shows it. */
    fun updateItem() {
        if (nameFolderAds.isNotEmpty()) {
            TimeAdsManage.getInstance().saveCateWithTime(nameFolderAds)
        }
        rcSticker.adapter?.notifyDataSetChanged()
    }

    /**
     * True while an inner panel is open, which back closes first.
     */
    fun checkBehavior(): Boolean {
        if (llStickerBottom.visibility != View.VISIBLE) return false
        visibleStickerBottomLayout(false)
        return true
    }
}
