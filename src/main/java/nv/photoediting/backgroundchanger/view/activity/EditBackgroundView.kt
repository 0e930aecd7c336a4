/*
 * Hosts a background-replacement editor: it cuts the person out of a photo, lets the user confirm
 * the cut on a spiral focus view, then places the cropped person over background images picked
 * from two linked horizontal lists. Entry is setBitmapPeople, whose apply callback runs initView;
 * initView sizes the drawing area, builds both adapters and only then fetches the catalogue. The
 * catalogue callback fills the shared lists and picks a first background. Each chosen image is
 * loaded by Glide and handed to DrawBgView, which reports its fitted size back. Save and close go
 * out through BgListener, and what is saved depends on whether the transparent item is selected.
 */
package nv.photoediting.backgroundchanger.view.activity

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import g3.module.libspiralmagic.appinterface.OnListenerApplySpiralFocus

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_edit_background.view.*

import nv.module.changebackgroundsdk.activity.base.BaseRx
import nv.module.changebackgroundsdk.activity.imageseg.CutBodySDK
import nv.photoediting.backgroundchanger.R
import nv.photoediting.backgroundchanger.adapter.BgDataAdapter
import nv.photoediting.backgroundchanger.adapter.BgEditItemAdapter
import nv.photoediting.backgroundchanger.adapter.TitleBgAdapter
import nv.photoediting.backgroundchanger.data.entities.DataBackgroundChanger
import nv.photoediting.backgroundchanger.data.entities.DataBg
import nv.photoediting.backgroundchanger.data.remote.BackgroundFactory
import nv.photoediting.backgroundchanger.utils.FindImage
import nv.photoediting.backgroundchanger.view.customview.DrawBgView

/**
 * Needs a non-null AttributeSet, so it is built from layout XML; loadBitmap casts its context to
 * Activity, so it must sit inside an Activity.
 */
class EditBackgroundView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    companion object {
        const val baseUrl = "https://firebasestorage.googleapis.com/v0/b/your-project-id.appspot.com/"
        const val parameter = "o/api%2FStickerPhoto.json?alt=media&token=YOUR_STORAGE_TOKEN"
        const val folderCacheName = "folderSticker"
        const val cacheTimeFolder = "folderStickerTime"
        const val cacheFolderLocked = "cacheFolderLocked"
        const val KEY_DATA_EDIT_BG = "KEY_DATA_EDIT_BG"
    }

    /**
     * Null until setBgListener is called; save and close clicks before that do nothing.
     */
    private var bgListener: BgListener? = null
    private val listData: ArrayList<DataBackgroundChanger>
    /**
     * The full, uncropped cut-out from the spiral view's apply; saved as-is while isTransparent is
     * true.
     */
    internal var bitmapPeople: Bitmap? = null
    private var bgDataAdapter: BgDataAdapter? = null
    private var adapterTitle: TitleBgAdapter? = null
    private var bitmapBackground: Bitmap?= null
    /**
     * Flat list of every catalogue image across all folders in folder order; backs rcBgData.
     */
    private val listDataDetail: ArrayList<DataBg>
    /**
     * One entry per nameEn, namely the first image of that folder; backs rcTitleView.
     */
    private val listTitleDetail: ArrayList<DataBg>
    /**
     * Set by the first scroll of rcBgData and never reset; until then checkUpdatePosition does
     * nothing.
     */
    private var isScrollFolder = false
    /**
     * positionItem and cate hold the in-folder index and folder name requested by setBitmapPeople;
     * an empty cate means no preselection.
     */
    private var positionItem = 0
    private var cate = ""
    private var bgEditItemAdapter: BgEditItemAdapter? = null
    /**
     * True while the transparent item is selected, which switches save from DrawBgView's composed
     * bitmap to bitmapPeople.
     */
    private var isTransparent = false
    /**
     * Becomes true after the first apply, so later applies skip getData and call DrawBgView
     * directly.
     */
    internal var isAddBg = false

    init {
        // Inflation has to come before listener(), which reaches the inflated save and close
        // views.
        LayoutInflater.from(context).inflate(
            R.layout.activity_edit_background, this, true
        )
        listener()
        listData = ArrayList()
        listDataDetail = ArrayList()
        listTitleDetail = ArrayList()
    }

    private fun listener() {
        imgHairSave.setOnClickListener {
            // In transparent mode, a null bitmapPeople (no apply yet) makes the click a no-op.
            if (isTransparent) {
                if (bitmapPeople != null) {
                    bgListener?.onSave(bitmapPeople!!)
                }
            } else {
                bgListener?.onSave(DrawBgView.saveBitmap())
            }
        }
        imgSketchClose.setOnClickListener {
            bgListener?.onClose()
        }
    }

    interface BgListener {
        fun onSave(bitmap: Bitmap)
        fun onClose()
    }

    fun setBgListener(callback: BgListener) {
        this.bgListener = callback
    }

    private fun callApiBackground() {
        // checkCache starts the lookup; the lambda replaces listData and rebuilds the image lists
        // only when the result is non-empty, so an empty result leaves the previous lists and
        // selection untouched.
        val backgroundFactory = BackgroundFactory(context!!) { t ->
            listData.clear()
            listData.addAll(t)
            if (listData.isNotEmpty()) getDataImage()

        }
        backgroundFactory.checkCache()
    }

    private fun getDataImage() {
        listDataDetail.clear()
        listTitleDetail.clear()
        // Only the first catalogue entry is read; a null listFolder, totalFile or folder name
        // throws here.
        for (i in listData[0].listFolder!!.indices) {
            val totalFile = listData[0].listFolder!![i].totalFile
            val bg = listData[0].listFolder?.get(i)
            for (j in 0 until totalFile!!) {
                // the first image of each folder keeps the folder's start position, the others get -1
                if (j == 0) {
                    // For folders of 3 and 4 files, folder 0's first item gets 0, while folder 1's
                    // first item, at index 3, gets 2, the index of the previous folder's last
                    // image; the title tap handler adds 5 to this value.
                    val position = if (listDataDetail.size > 0) listDataDetail.size - 1 else 0
                    listDataDetail.add(
                        DataBg(
                            bg?.nameFolder!!,
                            bg?.nameVi!!,
                            bg?.nameEn!!,
                            getLinkImage(bg?.nameFolder!!, j + 1),
                            position,
                            j
                        )
                    )
                } else {
                    listDataDetail.add(
                        DataBg(
                            bg?.nameFolder!!,
                            bg?.nameVi!!,
                            bg?.nameEn!!,
                            getLinkImage(bg?.nameFolder!!, j + 1),
                            -1,
                            j
                        )
                    )
                }
            }

        }
        listTitleDetail.addAll(listDataDetail)

        // keep one title entry per English folder name
        val seen = HashSet<String?>()
        val uniqueElements = ArrayList<DataBg>()
        for (x in listTitleDetail) {
            // HashSet.add returns false for a repeated nameEn, so the survivor is the j == 0 entry
            // of the first folder with that English name.
            if (seen.add(x.nameEn)) {
                uniqueElements.add(x)
            }
        }
        listTitleDetail.clear()
        listTitleDetail.addAll(uniqueElements)
        // Both adapters hold these same list instances, so a notify is enough to show the new
        // contents.
        bgDataAdapter?.notifyDataSetChanged()
        adapterTitle?.notifyDataSetChanged()

        // With a requested category the matching image is preselected; otherwise index 0 is
        // selected, transparent mode is switched on and the first folder's first image is loaded.
        if (cate.length > 0) {
            setItemListDefault()
        } else {
            bgDataAdapter?.selectItem(0)
            isTransparent = true
            // Needs at least one image in the catalogue, or this index throws.
            updateBg(listTitleDetail[0].linkImage)
        }
    }

    private fun getLinkImage(name: String, i: Int): String {
        // For folder a and j = 0 this gives startLink + rootFolder + /a/1.jpg, since getDataImage
        // passes j + 1 and images are numbered from 1.
        return "${listData[0].startLink}${listData[0].rootFolder}/${name}/${i}.jpg"
    }

    private fun initAdapterTitle() {
        // A title tap marks it selected and scrolls rcBgData from the stored start position: 0
        // scrolls to the start, any other value to position + 5, so a stored 2 scrolls to item 7.
        adapterTitle = TitleBgAdapter(listTitleDetail) { item, position ->
            adapterTitle!!.setPositionSelect(position)
            if (item.position == 0) {
                rcBgData.scrollToPosition(0)
            } else {
                rcBgData.scrollToPosition(item.position + 5)
            }
        }
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        rcTitleView.layoutManager = manager
        rcTitleView.adapter = adapterTitle
        adapterTitle?.notifyDataSetChanged()
    }

    private fun initBgAdapterItem() {
        // The first callback handles an item tap, taking the transparent flag from the adapter;
        // the second receives a folder name and syncs the title list.
        bgDataAdapter = BgDataAdapter(listDataDetail, { item, position, transparent ->
            bgDataAdapter?.selectItem(position)
            isTransparent = transparent
            updateBg(item.linkImage)
        }, {
            checkUpdatePosition(it)
        })
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        rcBgData.layoutManager = manager
        rcBgData.adapter = bgDataAdapter
        // Each call adds another scroll listener to rcBgData.
        scrollBackground()
    }

    private fun setItemListDefault() {
        // Matches both folder name and in-folder index; the first hit is loaded, selected,
        // scrolled to and synced with the titles, and no match leaves nothing selected or loaded.
        for (n in listDataDetail.indices) {
            if (listDataDetail[n].nameFolder == cate && listDataDetail[n].positionItem == positionItem) {
                updateBg(listDataDetail[n].linkImage)
                bgDataAdapter?.selectItem(n)
                rcBgData.scrollToPosition(n)
                checkUpdatePosition(listDataDetail[n].nameFolder)
                isTransparent = false
                break
            }
        }
    }

    private fun scrollBackground() {
        rcBgData?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                isScrollFolder = true
            }
        })
    }

    private fun checkUpdatePosition(nameFolder: String) {
        if (isScrollFolder) {
            val baseRX = BaseRx()
            // The title search runs on an io thread and delivers on the main thread; titles are
            // unique by nameEn, so at most one index is emitted.
            baseRX.composite.add(
                Observable.create(ObservableOnSubscribe<Int> { emitter ->
                    for (i in listTitleDetail.indices) {
                        if (listTitleDetail[i].nameEn == nameFolder) {
                            emitter.onNext(i)
                        }
                    }
                })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnComplete {
                        Log.d("LOC_VP", "BaseRx")
                    }
                    .subscribe({
                        Log.d("LOC_VP", "subscribe")
                        adapterTitle?.setPositionSelect(it)
                        rcTitleView.scrollToPosition(it)
                        // Disposing here ends the subscription after the first delivered index,
                        // since the emitter itself never signals completion; errors go to the
                        // empty handler and are dropped.
                        baseRX.composite.dispose()
                    }, {

                    })

            )
        }
    }


    /**
     * Category and position are stored before the cut so getDataImage can preselect them later.
     * CutBodySDK processes the bitmap, and its callback gives the spiral view the original plus
     * the SDK result; progress stays visible until that callback runs.
     */
    fun setBitmapPeople(bitmap: Bitmap, position: Int = 0, cate: String = "") {
        this.positionItem = position
        this.cate = cate
        showProgress(true)
        mFocusSpiralCustomView.visibility = View.VISIBLE
        val cutBodySDK = CutBodySDK(context) {
            mFocusSpiralCustomView?.setBitmapOrigin(bitmap, it)
            mFocusSpiralCustomView?.setListener(object : OnListenerApplySpiralFocus {
                override fun onClickApply(bitmap: Bitmap?, keyFocus: String) {
                    mFocusSpiralCustomView?.visibility = View.GONE
                    // Every apply rebuilds both adapters and reloads the catalogue through
                    // initView.
                    initView()
                    bitmapPeople = bitmap
                    var bitmapPeopleCrop: Bitmap? = null
                    val findImage = FindImage()
                    // When FindImage reports any region, the first one crops the person out of the
                    // cut-out; otherwise the whole cut-out is used.
                    val listPointImage = findImage.findPointImage(bitmap!!)
                    if (listPointImage.isNotEmpty()) {
                        bitmapPeopleCrop = Bitmap.createBitmap(
                            bitmap,
                            listPointImage[0].startX,
                            listPointImage[0].startY,
                            listPointImage[0].width,
                            listPointImage[0].height
                        )
                    }  else {
                        bitmapPeopleCrop = bitmap
                    }

                    if(!isAddBg) {
                        // The first apply and any later apply both hand the cropped person to
                        // DrawBgView. bitmapPeopleCrop is non-null in both branches.
                        bitmapPeopleCrop?.let { getData(it) }
                        isAddBg = true
                    } else {
                        DrawBgView.setBitmapPeople(bitmapPeopleCrop)
                    }
                }

                override fun onClickCancel() {

                }
            })
            showProgress(false)
        }
        cutBodySDK.onCreate(bitmap)
    }

    internal fun initView() {
        // The adapters are built before callApiBackground so that the notify and select calls in
        // getDataImage reach them.
        getSizeView()
        initBgAdapterItem()
        initAdapterTitle()
        callApiBackground()
    }

    fun showProgress(isShow: Boolean) {
        if (isShow) {
            llProgressSetting.visibility = View.VISIBLE
        } else {
            llProgressSetting.visibility = View.GONE
        }
    }

    internal fun getData(bitmapPeople: Bitmap) {
        DrawBgView.setBitmapPeople(bitmapPeople)
    }

    /**
     * The loading animation stays visible until the bitmap arrives, plus 100 ms.
     */
    private fun updateBg(path: String) {
        animationViewLoad.visibility = View.VISIBLE
        loadBitmap(
            path
        ) {
            bitmapBackground = it
            DrawBgView?.setBitmapBackground(it)
            // The ratio is width over height, so a 1080x1920 image gives 0.5625; DrawBgView then
            // reports a fitted size through updateSize.
            DrawBgView?.setRatio(bitmapBackground!!.width.toFloat() / bitmapBackground!!.height.toFloat())
            Handler().postDelayed({
                animationViewLoad.visibility = View.GONE
            }, 100)
            llProgressSetting.visibility = View.GONE
            // Registered on every load; updateSize copies the reported size onto both rcDraw and
            // DrawBgView.
            DrawBgView?.setDrawBackgroundListener(object : DrawBgView.DrawBackgroundListener {
                override fun updateSize(width: Int, height: Int) {
                    rcDraw.layoutParams.width = width
                    rcDraw.layoutParams.height = height
                    DrawBgView.layoutParams.width = width
                    DrawBgView.layoutParams.height = height
                }
            })
        }
    }

    private fun getSizeView() {
        // After the first layout pass gives rcViewBg its real size, this sets DrawBgView's maximum
        // and removes itself, so later layouts leave that maximum unchanged.
        rcViewBg.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    DrawBgView?.setSizeMaxView(rcViewBg.width, rcViewBg.height)
                    rcViewBg.viewTreeObserver.removeGlobalOnLayoutListener(this)
                }

            })
    }

    private fun loadBitmap(path: String, onBitmapSuccess: (Bitmap) -> Unit) {
        // The cast fails if this view is not inside an Activity; a destroyed Activity gets a toast
        // instead of a load.
        if (!(context as Activity).isDestroyed) {
            // Glide is tied to this view's lifecycle, and only onResourceReady calls back, so a
            // failed load reports nothing.
            Glide.with(this)
                .asBitmap()
                .load(path)
                .priority(Priority.IMMEDIATE)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        onBitmapSuccess.invoke(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                })
        } else {
            Toast.makeText(context, "error", Toast.LENGTH_SHORT).show()
        }

    }

}
