/*
 * A FrameLayout that blends a chosen overlay image onto a base bitmap, lets the user tune its
 * opacity and returns the result. setBitmapOrigin is the entry point: it builds the thumbnail and
 * folder-title lists, wires the seekbar and buttons, stores the bitmap and requests the filter
 * data through FilterPhotoFactory. The request callback flattens the folders into one thumbnail
 * entry per file plus one title entry per folder, then waits for a layout pass before drawing the
 * base bitmap at the measured size. Tapping a thumbnail loads its image with Glide and sets it as
 * the filter with its blend mode and alpha, while scrolling the thumbnails keeps the title
 * selection in step. Save reads the composite back from G3FilterPhotoView and hands it to the
 * FilterBeautyListener, which also gets close and lock requests.
 */
package g3.module.g3libfilter.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Handler
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.github.florent37.viewanimator.ViewAnimator

import g3.module.dialogmagic.unlock.TimeAdsManage
import g3.module.g3libfilter.R
import g3.module.g3libfilter.data.entities.DataAllFilter
import g3.module.g3libfilter.data.entities.DataFilterEdit
import g3.module.g3libfilter.data.entities.DataPosition
import g3.module.g3libfilter.data.entities.ListFolderV3
import g3.module.g3libfilter.data.remote.FilterPhotoFactory
import g3.module.g3libfilter.ui.adapter.FilterListImageAdapter
import g3.module.g3libfilter.ui.adapter.FilterTitleImageAdapter
import g3.module.g3libfilter.ui.appinterface.OnCustomClickListener
import g3.module.g3libfilter.ui.customview.G3FilterPhotoView
import nv.module.changebackgroundsdk.activity.base.BaseRx
import g3.module.g3libfilter.utils.TravelUtilsLibAnimKotlin
import g3.module.g3libfilter.utils.UtilsCateFilterNew

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.layout_beauty_filter.view.*

import java.util.ArrayList
import java.util.HashSet

/**
 * The AttributeSet parameter is non-null, so the generated overloads still need one, as when the
 * view is inflated from XML.
 */
class FilterBeautyView  @JvmOverloads constructor(
    context: Context, attrs: AttributeSet, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Replaced on each data load; only element 0 is ever read, so an empty result throws at the
     * first [0] access.
     */
    private val listDataFilter = ArrayList<DataFilterEdit>()
    /**
     * One entry per filter file across all folders, in folder order; it backs the thumbnail
     * adapter and is rebuilt by getListAllData.
     */
    private val listDataAllFilter = ArrayList<DataAllFilter>()
    /**
     * One entry per folder, the first file of each; it backs the folder-title adapter.
     */
    private val listTitleAllFilter = ArrayList<DataAllFilter>()
    private var filterListImageAdapter: FilterListImageAdapter? = null
    private var filterTitleImageAdapter: FilterTitleImageAdapter? = null
    var mDialogSave: SaveDialogFilterV3? = null

    /**
     * Read in onProgressChanged to choose which progress field below stores the seekbar value.
     */
    private var tabDetail = "TAB_FILTER_ALL"
    /**
     * Every per-tab opacity starts at 33, the same value resetItem(33) restores on save and close.
     */
    private var progressAll = 33
    private var progressPeople = 33
    private var progressBackground = 33
    private var progressMask = 33
    private var progressBrush = 33

    private var bitmapOrigin: Bitmap? = null
    private var dataCateFilter: ListFolderV3? = null
    private var positionItemCate = 0
    /**
     * Title index that checkUpdatePosition selected last; comparing against it tells which
     * direction the title list should scroll.
     */
    private var positionUnSelect = 0
    /**
     * True while showDetailFilter has hidden the thumbnail strip; hideDetailFilter only acts when
     * it is set.
     */
    private var isHideView = false
    private var animation: ViewAnimator? = null
    private var isPeople = false
    /**
     * Set by any scroll of the thumbnail list and cleared when a title is tapped;
     * checkUpdatePosition syncs the titles only while it is true.
     */
    private var isScrollFolder = false
    private var filterBeautyListener: FilterBeautyListener? = null
    private var layoutAdsSmall: LinearLayout? = null

    /**
     * Folder and adapter position of the last locked item tapped, kept so updateItemCate can act
     * on it after unlocking; positionAds is -1 until then.
     */
    private var nameFolderAds = ""
    private var positionAds = 0
    /**
     * Folder last reported by the thumbnail adapter; checkUpdatePosition skips work when the same
     * name comes again.
     */
    private var nameFolder = ""

    /**
     * Turns off hardware acceleration for the photo view so its drawing runs in software;
     * setBitmapOrigin calls it on each setup.
     */
    private fun onCreate() {
        val imgFilter = findViewById<G3FilterPhotoView>(R.id.g3FilterPhotoView)
        imgFilter.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    init {
        // Inflating into this frame first is what makes the synthetic view references used by
        // every other method resolve.
        inflate(context, R.layout.layout_beauty_filter, this)
        positionAds = -1
        nameFolderAds = ""
        nameFolder = ""
    }

    /**
     * The factory lambda receives the loaded list, replaces listDataFilter, picks the requested
     * folder, passes it to setDataIntent and only then calls onLoadDataSuccess.
     */
    private fun requestApiFilter(folder: String, positionItem: Int, url: String, parameterName: String, onLoadDataSuccess: (() -> Unit)) {
        FilterPhotoFactory(context, url, parameterName) {
            listDataFilter.clear()
            listDataFilter.addAll(it)
            val indexFolder = getPositionFolder(folder)
            // Throws if the result is empty or its folder list is null.
            setDataIntent(listDataFilter[0].listFolder!![indexFolder], folder, positionItem)
            onLoadDataSuccess.invoke()
        }.checkCache()
    }

    /**
     * Linear search returning the first folder whose name matches; an unknown name falls back to
     * 0. With folders [a, b, c], "b" gives 1 and "z" gives 0.
     */
    private fun getPositionFolder(folder: String) : Int{
        for (index in listDataFilter[0].listFolder!!.indices) {
            if (listDataFilter[0].listFolder!![index].nameFolder == folder) {
                return index
            }
        }
        return 0
    }

    /**
     * Views, adapters and listeners are set up before the request so the data callback can fill
     * them; the bitmap is stored now but drawn only after getMaxSize sees a layout pass.
     */
    fun setBitmapOrigin(bitmap: Bitmap, folder: String, position: Int, url: String, parameterName: String) {
        llLoadingApi.visibility = View.VISIBLE
        positionItemCate = position
        isPeople = false
        hideDetailFilter()
        createAdapterFilter()
        createAdapterTitleFilter()
        initSeekBar()
        listener()
        this.bitmapOrigin = bitmap
        onCreate()
        this.requestApiFilter(folder, position, url, parameterName){
            llLoadingApi.visibility = View.GONE
        }
    }

    private fun setBitmapOriginDraw() {
        // Reached only through getMaxSize, after setBitmapOrigin has stored the bitmap; earlier it
        // would throw.
        setBitmap(bitmapOrigin!!)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setAds(layoutAdsSmall: LinearLayout) {
        this.layoutAdsSmall = layoutAdsSmall
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun listener() {
        // A click listener makes the root clickable, so taps on empty space are handled here
        // instead of reaching views behind it.
        rlViewBeautyFilter.setOnClickListener {
            print(false)
        }
        TravelUtilsLibAnimKotlin.setOnCustomTouchViewScaleNotOther(txtSaveFilter, object : OnCustomClickListener {
            override fun onCustomClick(view: View, event: MotionEvent) {
                llLoadingApi.visibility = View.VISIBLE
                // saveFile shows the loading overlay as well, so it stays up until the listener or
                // a later call hides it.
                saveFile()
            }
        })
        TravelUtilsLibAnimKotlin.setOnCustomTouchViewScaleNotOther(imgBackCateFilter, object : OnCustomClickListener {
            override fun onCustomClick(view: View, event: MotionEvent) {
                // Restores the default opacity, tab and thumbnail strip before the listener closes
                // the view.
                resetItem(33)
                filterBeautyListener?.onCloseFilter()
            }
        })
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline: at 480 dpi, 10 dp gives 30 px.
     */
    fun convertDpToPixel(dp: Float, context: Context): Float {
        val resources = context.resources
        val metrics = resources.displayMetrics
        return dp * (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    fun updateColor(tvSelect: TextView, tvUnSelect: TextView, context: Context) {
        tvSelect.setTextColor(context.resources.getColor(R.color.color_select_brush))
        tvUnSelect.setTextColor(context.resources.getColor(R.color.color_unselect_brush))
    }

    /**
     * Only hides the loading overlay; the filter state is left as it is.
     */
    fun onBackFilter() {
        if (llLoadingApi.visibility == View.VISIBLE) {
            llLoadingApi.visibility = View.GONE
        }
    }

    private fun saveFile() {
        llLoadingApi.visibility = View.VISIBLE
        // Read before resetItem, which moves the opacity back to 33.
        val bitmap = g3FilterPhotoView.saveBitmapOrigin()
        resetItem(33)
        if (bitmap != null) {
            filterBeautyListener?.onApplyFilter(bitmap)
        } else {
            Toast.makeText(context, "save file error", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Splits the comma list, takes the entry at position and maps it through
     * UtilsCateFilterNew.getMode. Any exception, such as an index past the list end or a null
     * mapping hitting !!, keeps SCREEN. For "a,b" and position 5 the result is SCREEN.
     */
    private fun getModeType(string: String, position: Int): PorterDuff.Mode {
        var modeType = PorterDuff.Mode.SCREEN
        try {
            val mode = getMode(string)
            modeType = UtilsCateFilterNew.getMode(mode[position])!!
        } catch (e: Exception) {

        }
        return modeType
    }

    private fun getMode(string: String): ArrayList<String> {
        val listString = ArrayList<String>()
        // Entries are not trimmed, so "a, b" yields " b"; an empty string yields one empty entry.
        val result = string.split(",".toRegex()).toTypedArray()
        for (value in result) {
            listString.add(value)
        }
        return listString
    }

    /**
     * Only a non-empty folder stores the chosen folder and pushes its default alpha to the photo
     * view, seekbar and label. The lists are rebuilt and sizing is scheduled in every case.
     */
    private fun setDataIntent(dataCateFilter: ListFolderV3, folder: String, positionItem: Int) {
        if (folder.isNotEmpty()) {
            this.dataCateFilter = dataCateFilter
            this.dataCateFilter!!.position = positionItem
            this.dataCateFilter!!.defaultAlpha?.let {
                val alpha: Int = this.dataCateFilter!!.defaultAlpha!!
                g3FilterPhotoView.setOpacityFilterBitmap(alpha)
                seekBarFilterView.progress = alpha
                txtSizeOpacityFilter.text = alpha.toString()
            }
        }
        getListAllData()
        getMaxSize()
    }

    fun updateItemCate() {
        // Records the unlock time for the folder before the adapter redraws the unlocked item.
        if(nameFolderAds.isNotEmpty()) {
            TimeAdsManage.getInstance().saveCateWithTime(nameFolderAds)
        }
        filterListImageAdapter?.updateItemCate(positionAds)
    }

    fun unlockVideo(isChange: Boolean) {
        // Sets the global flag first so the adapter reads the new state when it refreshes.
        UtilsCateFilterNew.setUnLockAds(isChange)
        filterListImageAdapter?.updateUnlock()
    }

    fun unlockVip(isChange: Boolean) {
        UtilsCateFilterNew.setPremium(isChange)
        filterListImageAdapter?.updateUnlock()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun createAdapterFilter() {
        // Callbacks in order: item tap loads the image and applies it with the item's mode and
        // alpha; visible folder change syncs the title list; a positive value hides the thumbnail
        // strip; a locked item records its folder and position and asks for the lock dialog.
        filterListImageAdapter = FilterListImageAdapter(
            listDataAllFilter,
            { fileAll, i ->
                loadBitmap(fileAll?.linkFilter) {
                    g3FilterPhotoView.setFilterBitmap(fileAll!!.mode, it)
                    resetItem(fileAll.alpha)
                }
            },
            {
                checkUpdatePosition(it)
            },
            {
                if (it > 0) {
                    showDetailFilter()
                }
            },
            { item, position ->
                positionAds = position
                nameFolderAds = item.nameFolder
                showUnlockItem()
            }
        )
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rcViewThumbFilter?.layoutManager = layoutManager
        rcViewThumbFilter?.adapter = filterListImageAdapter
        scrollBackground()
    }

    private fun showUnlockItem() {
        filterBeautyListener?.showDialogLock()
    }

    /**
     * Setting the seekbar progress fires onProgressChanged when the value changes, which also
     * stores it in the current tab's field. The direct calls after it cover the case where the
     * value is unchanged.
     */
    private fun resetItem(alpha: Int) {
        seekBarFilterView.progress = alpha
        g3FilterPhotoView.setOpacityFilterBitmap(alpha)
        txtSizeOpacityFilter.text = alpha.toString()
        g3FilterPhotoView.setTab("TAB_FILTER_ALL")
        hideDetailFilter()
    }

    private fun showDetailFilter() {
        isHideView = true
        animation?.cancel()
        // INVISIBLE keeps the strip's space in the layout, so the views around it do not shift.
        llViewThunbFilter.visibility = View.INVISIBLE
    }

    private fun hideDetailFilter() {
        if (isHideView) {
            isHideView = false
            animation?.cancel()
            llViewThunbFilter.visibility = View.VISIBLE
        }
    }

    private fun scrollBackground() {
        rcViewThumbFilter?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                isScrollFolder = true
            }
        })
    }

    /**
     * Runs only after a user scroll and a change of folder. It finds the folder's title index off
     * the main thread and delivers each match on the main thread. nameFolder is updated in every
     * case, so the next call compares against this name.
     */
    private fun checkUpdatePosition(folderName: String) {
        if (isScrollFolder) {
            if (nameFolder != folderName) {
                val rx = BaseRx()
                val rxCreateUpdate = ObservableOnSubscribe<Int> { emitter ->
                    for (index in listTitleAllFilter.indices) {
                        if (listTitleAllFilter[index].nameFolder == folderName) {
                            emitter.onNext(index)
                        }
                    }
                }

                val rxCreateDone = Consumer<Int> {
                    // Moving right scrolls two titles past the target unless it is within the last
                    // three; moving left scrolls two before it unless the index is 2 or less. With
                    // 10 titles and last index 3, index 5 scrolls to 7, index 8 to 8; from 5,
                    // index 4 scrolls to 2 and index 1 to 1.
                    if (it != positionUnSelect) {
                        if(it > positionUnSelect) {
                            if(it < listTitleAllFilter.size - 3){
                                rcViewNameFolder.scrollToPosition(it + 2)
                            } else {
                                rcViewNameFolder.scrollToPosition(it)
                            }
                        } else {
                            if(it > 2){
                                rcViewNameFolder.scrollToPosition(it - 2)
                            } else {
                                rcViewNameFolder.scrollToPosition(it)
                            }
                        }
                        filterTitleImageAdapter?.setPositionSelect(it)
                    }
                    positionUnSelect = it
                }

                // subscribeOn runs the index search on the io scheduler; errors go to an empty
                // consumer and are dropped.
                val disposable = Observable.create(rxCreateUpdate)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(rxCreateDone, Consumer<Throwable> { })

                rx.composite.add(disposable)
            }
        }
        nameFolder = folderName
    }

    /**
     * onApplyFilter receives the saved bitmap, onCloseFilter fires from the back button and
     * showDialogLock when a locked item is tapped.
     */
    interface FilterBeautyListener {
        fun onApplyFilter(bitmap: Bitmap)
        fun onCloseFilter()
        fun showDialogLock()
    }

    fun backFilter(onBack: (() -> Unit)) {
        // Runs the callback right away; nothing in the view changes.
        onBack.invoke()
    }

    fun setFilterBeautyListener(callback: FilterBeautyListener) {
        this.filterBeautyListener = callback
    }

    private fun createAdapterTitleFilter() {
        filterTitleImageAdapter = FilterTitleImageAdapter(listTitleAllFilter,
            { index, data ->
                filterTitleImageAdapter!!.setPositionSelect(index)
                // Clearing the flag stops checkUpdatePosition from re-selecting titles until the
                // user scrolls the thumbnails again.
                isScrollFolder = false
                // Index 0 scrolls to the start; any other title scrolls the thumbnails to
                // data.position + 5, and the selection is applied again 150 ms later.
                if(data.position == 0){
                    rcViewThumbFilter.scrollToPosition(0)
                }else{
                    rcViewThumbFilter.scrollToPosition(data.position + 5)
                }
                Handler().postDelayed({
                    filterTitleImageAdapter!!.setPositionSelect(index)
                }, 150)
            })
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rcViewNameFolder?.layoutManager = layoutManager
        rcViewNameFolder?.adapter = filterTitleImageAdapter
    }

    private fun getListAllData() {
        // For each folder, adds totalFile entries. The first gets TYPE_START and the last
        // TYPE_END, since when takes the first matching branch. A folder with 3 files gives START,
        // CENTER, END; a folder with one file gives only START.
        listDataAllFilter.clear()
        for (index in listDataFilter[0].listFolder!!.indices) {
            val data = listDataFilter[0].listFolder!![index]
            val mode = getMode(data.mode.toString())
            for (i in 0 until data.totalFile!!) {
                // Key is the index of the last entry added so far, or 0 when empty: a first folder
                // of 3 files gets keys 0, 0, 1 and the next folder starts at 2.
                val key = if(listDataAllFilter.size > 0) listDataAllFilter.size - 1 else 0
                var type = DataPosition.TYPE_CENTER
                when (i) {
                    0 -> {
                        type = DataPosition.TYPE_START
                    }
                    data.totalFile!! - 1 -> {
                        type = DataPosition.TYPE_END
                    }
                }

                // The alpha is taken from the numeric suffix after the last "-" of the mode, otherwise the folder default
                val suffix = mode[i].substring(mode[i].lastIndexOf("-") + 1)
                // Without a "-", lastIndexOf gives -1 and the whole entry is checked. An entry
                // "x-80" gives alpha 80. The mode list must have at least totalFile
                // comma-separated entries, or mode[i] throws. An empty suffix takes the default.
                val alpha = if (isNumeric(suffix)) {
                    // A suffix with more digits than an Int holds passes isNumeric but makes
                    // parseInt throw.
                    Integer.parseInt(suffix)
                } else {
                    data.defaultAlpha!!
                }
                // Folder "f", file index 0 gives startLink + rootFolder + "/f/1.jpg"; every file
                // in a folder shares one thumb.jpg icon.
                val link = listDataFilter[0].startLink + listDataFilter[0].rootFolder + "/" + listDataFilter[0].listFolder!![index].nameFolder + "/" + (i + 1) + ".jpg"
                val linkIcon = listDataFilter[0].startLink + listDataFilter[0].rootFolder + "/" + listDataFilter[0].listFolder!![index].nameFolder + "/thumb.jpg"
                listDataAllFilter.add(
                    DataAllFilter(
                        link, linkIcon,
                        data.nameFolder!!,
                        data.nameVi!!,
                        data.nameEn!!,
                        data,
                        key, i,
                        getModeType(data.mode.toString(), i), type, alpha, data.type.toString()
                    )
                )
            }
        }

        // The title list is not cleared before addAll, so on a reload earlier entries come first
        // and win the name check below.
        listTitleAllFilter.addAll(listDataAllFilter)
        // Keep only the first entry of each folder for the title list
        val seen: MutableSet<String?> = HashSet()
        val newList: MutableList<DataAllFilter> = ArrayList()
        for (item in listTitleAllFilter) {
            if (seen.add(item.nameFolder)) {
                newList.add(item)
            }
        }
        listTitleAllFilter.clear()
        listTitleAllFilter.addAll(newList)
        // Adapters are notified only after both lists are complete.
        checkTimeAds()
        filterListImageAdapter!!.notifyDataSetChanged()
        filterTitleImageAdapter!!.notifyDataSetChanged()
    }

    /**
     * Calls checkShowUnlockAds once per entry, so a folder with n files is checked n times.
     */
    private fun checkTimeAds(){
        if(listDataAllFilter.size > 0) {
            for (data in listDataAllFilter) {
                TimeAdsManage.getInstance().checkShowUnlockAds(data.nameFolder)
            }
        }
    }

    /**
     * True only for a non-empty string whose every character is a digit; Character.isDigit also
     * accepts non-ASCII digits, which parseInt reads as well.
     */
    fun isNumeric(str: String): Boolean {
        for (i in str.toCharArray()) {
            if (!Character.isDigit(i)) {
                return false
            }
        }
        return str.isNotEmpty()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initSeekBar() {
        seekBarFilterView.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
            // Each change applies the opacity and label, then stores the value in the field chosen
            // by tabDetail; an unknown tab stores nothing.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                g3FilterPhotoView.setOpacityFilterBitmap(progress)
                txtSizeOpacityFilter.text = progress.toString()

                when(tabDetail) {
                    "TAB_FILTER_ALL" -> progressAll = progress
                    "TAB_FILTER_MAP" -> progressMask = progress
                    "TAB_FILTER_BACKGROUND" -> progressBackground = progress
                    "TAB_FILTER_BRUSH" -> progressBrush = progress
                    "TAB_FILTER_PEOPLE" -> progressPeople = progress
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }

        })
    }

    /**
     * Skips both disk and memory cache, so each tap fetches the image again; the callback runs
     * only on success, and a failed load calls nothing.
     */
    fun <T> loadBitmap(link: T, bitmapSuccess: ((bitmap: Bitmap) -> Unit)) {
        Glide.with(this)
            .asBitmap()
            .load(link)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    bitmapSuccess.invoke(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

    private fun setBitmap(bitmap: Bitmap) {
        // Ratio is set before the bitmap: 1080 x 1920 gives 0.5625.
        g3FilterPhotoView.setRatio(bitmap.width.toFloat() / bitmap.height)
        g3FilterPhotoView.setBitmapOrigin(bitmap)
        hideDetailFilter()
        llLoadingApi.visibility = View.GONE
    }

    private fun getPositionItem(nameFolder: String) {

        for (index in listDataAllFilter.indices) {
            if (nameFolder == listDataAllFilter[index].nameFolder) {

                val position = if (index > 0) {
                    index + dataCateFilter!!.position - 1
                } else {
                    index + dataCateFilter!!.position
                }

                if (position < listDataAllFilter.size - 4) {
                    rcViewThumbFilter.scrollToPosition(position + 3)
                } else {
                    rcViewThumbFilter.scrollToPosition(position)
                }

                filterListImageAdapter!!.setPositionSelect(position)
                val handler = Handler()
                handler.postDelayed({
                   checkUpdatePosition(nameFolder)
                }, 50)
                break
            }
        }
    }

    /**
     * Waits for a layout pass so rlDrawFilter has its real size, passes it to the photo view,
     * draws the base bitmap, then removes the listener so this runs once per registration.
     */
    private fun getMaxSize() {
        val vto = rlDrawFilter.viewTreeObserver
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val widthView = rlDrawFilter.width.toFloat()
                val heightView = rlDrawFilter.height.toFloat()
                g3FilterPhotoView.setSizeView(widthView, heightView)
                setBitmapOriginDraw()
                rlDrawFilter.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }
}
