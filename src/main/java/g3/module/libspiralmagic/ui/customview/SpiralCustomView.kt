package g3.module.libspiralmagic.ui.customview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrezo.R

import g3.module.dialogmagic.unlock.TimeAdsManage
import g3.module.libspiralmagic.appinterface.OnListenerSpiral
import g3.module.libspiralmagic.ui.adapter.SpiralAdapter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.layout_spiral.view.*

import nv.photoediting.backgroundchanger.adapter.TitleBgAdapter
import nv.photoediting.backgroundchanger.data.api.TheBgInterface
import nv.photoediting.backgroundchanger.data.entities.DataBackgroundChanger
import nv.photoediting.backgroundchanger.data.entities.DataBg

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import kotlin.math.min

/**
 * The spiral tool: spirals of the content server drawn between the photo and the cut-out person.
 * The catalogue has the shape of the background catalogue; a folder's name tells its lock: "ads"
 * (rewarded video) or "vip", others are free. Focus asks to refine the cut-out, Apply hands the
 * composed photo back (null while no spiral is chosen).
 */
class SpiralCustomView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var listener: OnListenerSpiral? = null
    private var bitmapCut: Bitmap? = null
    private var bitmapOrigin: Bitmap? = null
    private var bitmapSpiral: Bitmap? = null
    private var isVip = false
    private var nameFolderAds = ""
    private var disposable: Disposable? = null
    private val listSpiral = ArrayList<DataBg>()
    private val listTitle = ArrayList<DataBg>()
    private var spiralAdapter: SpiralAdapter? = null
    private var titleAdapter: TitleBgAdapter? = null

    init {
        inflate(context, R.layout.layout_spiral, this)
        spiralAdapter = SpiralAdapter(listSpiral, { isLocked(it) }, { selectSpiral(it) }, {
            nameFolderAds = it.nameFolder
            listener?.onShowDialogLock()
        })
        rcSpiralItem.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rcSpiralItem.adapter = spiralAdapter
        // A title's item is its folder's first spiral, whose position is its own index.
        titleAdapter = TitleBgAdapter(listTitle) { item, position ->
            titleAdapter?.setPositionSelect(position)
            rcSpiralItem.scrollToPosition(item.position)
        }
        rcSpiralTitle.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rcSpiralTitle.adapter = titleAdapter
        imgSpiralClose.setOnClickListener { listener?.onClickCancel() }
        txtSpiralFocus.setOnClickListener { listener?.onClickFocus(bitmapCut) }
        txtSpiralApply.setOnClickListener { listener?.onClickApply(compose()) }
    }

    fun setListener(listener: OnListenerSpiral) {
        this.listener = listener
    }

    /**
     * Fetches the catalogue at baseUrl + parameter; bitmapCut is the cut-out person, bitmapOrigin
     * the photo behind it.
     */
    fun setUrlSpiral(baseUrl: String, parameter: String, bitmapCut: Bitmap, bitmapOrigin: Bitmap) {
        setBitmapFocus(bitmapCut, bitmapOrigin)
        disposable?.dispose()
        disposable = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(TheBgInterface::class.java)
            .getBackground(parameter)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showCatalogue(it) }, { Log.d("SpiralCustomView", "catalogue: $it") })
    }

    /**
     * Unless isFocus, the tool starts again: no spiral is chosen.
     */
    fun setWidthHeight(bitmapCut: Bitmap, bitmapOrigin: Bitmap, isFocus: Boolean) {
        if (!isFocus) {
            bitmapSpiral = null
            spiralAdapter?.setPositionSelect(-1)
        }
        setBitmapFocus(bitmapCut, bitmapOrigin)
    }

    /**
     * A refined cut-out from the focus view; the chosen spiral stays.
     */
    fun setBitmapFocus(bitmapCut: Bitmap, bitmapOrigin: Bitmap) {
        this.bitmapCut = bitmapCut
        this.bitmapOrigin = bitmapOrigin
        imgSpiralPhoto.setImageBitmap(compose() ?: bitmapOrigin)
    }

    fun unlockVip(isVip: Boolean) {
        this.isVip = isVip
        spiralAdapter?.notifyDataSetChanged()
    }

    /**
     * After the rewarded video: the folder of the locked spiral last tapped opens for a while.
     */
    fun updateItemCate() {
        if (nameFolderAds.isNotEmpty()) {
            TimeAdsManage.getInstance().saveCateWithTime(nameFolderAds)
        }
        spiralAdapter?.notifyDataSetChanged()
    }

    private fun isLocked(item: DataBg): Boolean {
        return when (item.nameFolder) {
            "vip" -> !isVip
            "ads" -> !isVip && TimeAdsManage.getInstance().checkShowUnlockAds(item.nameFolder)
            else -> false
        }
    }

    /**
     * Folder n's files are numbered 1..total_file: start_link root_folder center_link name
     * center_link n type_photo end_link.
     */
    private fun showCatalogue(data: DataBackgroundChanger) {
        listSpiral.clear()
        listTitle.clear()
        for (folder in data.listFolder.orEmpty()) {
            val first = listSpiral.size
            for (n in 1..(folder.totalFile ?: 0)) {
                val link = "${data.startLink}${data.rootFolder}${data.centerLink}${folder.nameFolder}" +
                    "${data.centerLink}$n${data.typePhoto}${data.endLink.orEmpty()}"
                listSpiral.add(DataBg(folder.nameFolder!!, folder.nameVi.orEmpty(), folder.nameEn.orEmpty(), link, first, n - 1))
            }
            if (listSpiral.size > first) listTitle.add(listSpiral[first])
        }
        spiralAdapter?.notifyDataSetChanged()
        titleAdapter?.notifyDataSetChanged()
    }

    private fun selectSpiral(item: DataBg) {
        titleAdapter?.setPositionSelect(listTitle.indexOfFirst { it.nameFolder == item.nameFolder })
        Glide.with(this).asBitmap().load(item.linkImage).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                bitmapSpiral = resource
                imgSpiralPhoto.setImageBitmap(compose())
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }

    /**
     * The photo, the spiral fitted in its middle, then the cut-out person over both; null while no
     * spiral is chosen.
     */
    private fun compose(): Bitmap? {
        val origin = bitmapOrigin ?: return null
        val spiral = bitmapSpiral ?: return null
        val result = Bitmap.createBitmap(origin.width, origin.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawBitmap(origin, 0f, 0f, null)
        val scale = min(origin.width.toFloat() / spiral.width, origin.height.toFloat() / spiral.height)
        val left = (origin.width - spiral.width * scale) / 2
        val top = (origin.height - spiral.height * scale) / 2
        val rect = RectF(left, top, left + spiral.width * scale, top + spiral.height * scale)
        canvas.drawBitmap(spiral, null, rect, Paint(Paint.FILTER_BITMAP_FLAG))
        bitmapCut?.let { canvas.drawBitmap(it, null, Rect(0, 0, origin.width, origin.height), null) }
        return result
    }
}
