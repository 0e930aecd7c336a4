package g3.pictureinpicture.sky.module.ui.customview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrezo.R
import g3.module.dialogmagic.unlock.TimeAdsManage
import g3.module.g3libfilter.data.api.DataClientFilter
import g3.module.g3libfilter.data.entities.DataAllFilter
import g3.module.g3libfilter.data.entities.DataFilterEdit
import g3.module.g3libfilter.ui.adapter.FilterListImageAdapter
import g3.module.g3libfilter.ui.adapter.FilterTitleImageAdapter
import g3.module.g3libfilter.utils.UtilsCateFilterNew
import g3.pictureinpicture.sky.module.appinterface.MGSOnListenerActionMagicSky
import g3.pictureinpicture.sky.module.utils.SkySegmentation
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.layout_magic_sky.view.*

/**
 * The sky tool. Three tabs list the Sky, Overlay and Element catalogues of the content server by
 * folder (files 1..total_file; "ads" and "vip" folders locked, as in the filter catalogue). A sky
 * replaces the photo's sky region, an overlay is blended over the whole photo and an element is
 * placed in its middle. Apply hands the composed photo back.
 */
class MagicSkyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    companion object {
        private const val TAB_SKY = 0
        private const val TAB_OVERLAY = 1
        private const val TAB_ELEMENT = 2
    }

    private var listener: MGSOnListenerActionMagicSky? = null
    private var skyMask: Bitmap? = null
    /** By tab: the catalogue, the chosen image and the chosen item (-1: none). */
    private val catalogues = arrayOfNulls<DataFilterEdit>(3)
    private val layers = arrayOfNulls<Bitmap>(3)
    private val selected = intArrayOf(-1, -1, -1)
    private var tab = TAB_SKY
    private val listItem = ArrayList<DataAllFilter>()
    private val listTitle = ArrayList<DataAllFilter>()
    private val itemAdapter = FilterListImageAdapter(listItem, { item, index -> onClickItem(item!!, index) }, {}, {},
        { item, _ ->
            nameFolderLock = item.nameFolder
            listener?.onShowDialogLock()
        })
    private val titleAdapter = FilterTitleImageAdapter(listTitle) { _, item ->
        selectTitle(item.nameFolder)
        (rcSkyItem.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(item.position, 0)
    }
    /** The sky folder and 1-based item to preselect when the sky catalogue arrives. */
    private var folder = ""
    private var position = 0
    /** The folder whose unlock dialog is open. */
    private var nameFolderLock = ""

    /** The photo; setting it starts over, on the Sky tab with no sky, overlay or element. */
    var bitmapOrigin: Bitmap? = null
        set(value) {
            field = value
            skyMask = value?.let { SkySegmentation.maskSky(it) }
            layers.fill(null)
            selected.fill(-1)
            showTab(TAB_SKY)
            showResult()
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_magic_sky, this, true)
        rcSkyItem.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rcSkyItem.adapter = itemAdapter
        rcSkyTitle.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rcSkyTitle.adapter = titleAdapter
        txtTabSky.setOnClickListener { showTab(TAB_SKY) }
        txtTabOverlay.setOnClickListener { showTab(TAB_OVERLAY) }
        txtTabElement.setOnClickListener { showTab(TAB_ELEMENT) }
        // The panel is closed first: the editor asks checkViewVisible before it closes the tool.
        imgSkyClose.setOnClickListener {
            llSkyPanel.visibility = GONE
            listener?.onClickCancel()
        }
        txtSkyApply.setOnClickListener {
            llSkyPanel.visibility = GONE
            listener?.onClickApply(compose())
        }
    }

    fun setMOnListenerActionMagicSky(listener: MGSOnListenerActionMagicSky) {
        this.listener = listener
    }

    fun setFolderPositionSky(folder: String, position: Int) {
        this.folder = folder
        this.position = position
    }

    fun setUrlSky(baseUrl: String, parameter: String) = loadCatalogue(TAB_SKY, baseUrl, parameter)

    fun setUrlOverlay(baseUrl: String, parameter: String) = loadCatalogue(TAB_OVERLAY, baseUrl, parameter)

    fun setUrlElement(baseUrl: String, parameter: String) = loadCatalogue(TAB_ELEMENT, baseUrl, parameter)

    /**
     * True while the list panel is open; it is closed then, so that back closes it before the tool.
     */
    fun checkViewVisible(): Boolean {
        if (llSkyPanel.visibility != VISIBLE) return false
        llSkyPanel.visibility = GONE
        return true
    }

    fun unlockVip(isVip: Boolean) {
        UtilsCateFilterNew.setPremium(isVip)
        itemAdapter.updateUnlock()
    }

    /**
     * Called once the rewarded video is watched: the folder that asked for it is unlocked for a while.
     */
    fun updateItemCate() {
        if (nameFolderLock.isNotEmpty()) TimeAdsManage.getInstance().saveCateWithTime(nameFolderLock)
        nameFolderLock = ""
        itemAdapter.updateUnlock()
    }

    private fun loadCatalogue(tab: Int, baseUrl: String, parameter: String) {
        // A failed fetch leaves the tab empty.
        DataClientFilter.client(baseUrl).getFilter(parameter)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                catalogues[tab] = it
                if (this.tab == tab) showTab(tab)
                if (this.tab == tab && tab == TAB_SKY) preselect()
            }, {})
    }

    /** Lists the tab's items, one title per folder, and opens the panel. */
    private fun showTab(tab: Int) {
        this.tab = tab
        listOf(txtTabSky, txtTabOverlay, txtTabElement).forEachIndexed { i, view ->
            view.setTextColor(ContextCompat.getColor(context, if (i == tab) R.color.color_select_brush else R.color.color_unselect_brush))
        }
        listItem.clear()
        listTitle.clear()
        val data = catalogues[tab]
        data?.listFolder?.forEach { folder ->
            for (i in 0 until (folder.totalFile ?: 0)) {
                val link = "${data.startLink}${data.rootFolder}/${folder.nameFolder}/${i + 1}.jpg"
                val item = DataAllFilter(
                    link, link, folder.nameFolder.toString(), folder.nameVi.toString(), folder.nameEn.toString(),
                    folder, listItem.size, i, PorterDuff.Mode.SRC_OVER, 0, 100, folder.type.toString()
                )
                if (i == 0) listTitle.add(item)
                listItem.add(item)
            }
        }
        itemAdapter.notifyDataSetChanged()
        titleAdapter.notifyDataSetChanged()
        itemAdapter.setPositionSelect(selected[tab])
        selectTitle(listItem.getOrNull(selected[tab])?.nameFolder)
        llSkyPanel.visibility = VISIBLE
    }

    private fun selectTitle(nameFolder: String?) {
        titleAdapter.setPositionSelect(maxOf(0, listTitle.indexOfFirst { it.nameFolder == nameFolder }))
    }

    /** Selects the sky the editor named, unless it is locked, where the list only scrolls to it. */
    private fun preselect() {
        val index = listItem.indexOfFirst { it.nameFolder == folder && it.positionItem == position - 1 }
        folder = ""
        if (index < 0) return
        rcSkyItem.scrollToPosition(index)
        val item = listItem[index]
        if (!UtilsCateFilterNew.isLocked(item.typeFolder, !TimeAdsManage.getInstance().checkShowUnlockAds(item.nameFolder))) {
            itemAdapter.setPositionSelect(index)
            onClickItem(item, index)
        }
    }

    private fun onClickItem(item: DataAllFilter, index: Int) {
        val tab = this.tab
        selected[tab] = index
        selectTitle(item.nameFolder)
        Glide.with(this).asBitmap().load(item.linkFilter).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // A copy: Glide takes its bitmap back when the load is cleared.
                layers[tab] = resource.copy(Bitmap.Config.ARGB_8888, false)
                showResult()
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }

    private fun showResult() {
        imgSkyPhoto.setImageBitmap(compose())
    }

    /**
     * The photo with the sky (cropped to the photo's shape from its top) drawn through the sky mask,
     * the overlay in screen mode over all of it, and the element at a third of the shorter side.
     */
    private fun compose(): Bitmap? {
        val photo = bitmapOrigin ?: return null
        val w = photo.width
        val h = photo.height
        val whole = Rect(0, 0, w, h)
        val result = photo.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(result)
        layers[TAB_SKY]?.let { sky ->
            val scale = maxOf(w.toFloat() / sky.width, h.toFloat() / sky.height)
            val cropW = (w / scale).toInt()
            val crop = Rect((sky.width - cropW) / 2, 0, (sky.width + cropW) / 2, (h / scale).toInt())
            val layer = skyMask!!.copy(Bitmap.Config.ARGB_8888, true)
            Canvas(layer).drawBitmap(sky, crop, whole, paint(PorterDuff.Mode.SRC_IN))
            canvas.drawBitmap(layer, 0f, 0f, null)
        }
        layers[TAB_OVERLAY]?.let { canvas.drawBitmap(it, null, whole, paint(PorterDuff.Mode.SCREEN)) }
        layers[TAB_ELEMENT]?.let {
            val size = minOf(w, h) / 3
            canvas.drawBitmap(it, null, Rect((w - size) / 2, (h - size) / 2, (w + size) / 2, (h + size) / 2), paint(null))
        }
        return result
    }

    private fun paint(mode: PorterDuff.Mode?) = Paint(Paint.FILTER_BITMAP_FLAG).apply {
        if (mode != null) xfermode = PorterDuffXfermode(mode)
    }
}
