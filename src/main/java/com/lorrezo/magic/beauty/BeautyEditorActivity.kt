/*
 * Runs a full-screen photo editor around one working bitmap and a linear undo history of accepted
 * results. getDataIntent loads the image from the launch intent and caps its size. setThumb then
 * pushes it into the history, and checkCate may open one tool panel straight away. Each tool is a
 * view in the layout. Its apply callback stores the new bitmap through updateBeauty or
 * updateThumbBeauty, and its close callback goes through hideAllView, which may first show a timed
 * interstitial. Back presses close the first open panel in a fixed order and ask to exit only when
 * none was open. Saving copies the current bitmap, writes it as PNG on an IO thread and opens the
 * save screen with the path.
 */
package com.lorrezo.magic.beauty

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.libhaircolor.view.HairColorMagicView
import com.github.florent37.viewanimator.ViewAnimator
import com.privaro.AdsManager
import com.fenlania.InstanceConnectLibWithAds
import com.lorrezo.AppConst
import com.lorrezo.R
import com.lorrezo.magic.activity.DirectPickImageActivity
import com.lorrezo.magic.activity.SaveDataActivity
import com.lorrezo.magic.adapter.ItemMagicAdapter
import com.lorrezo.magic.data.config.ConfigBeauty
import com.lorrezo.magic.data.entities.DataBeauty
import com.lorrezo.magic.data.entities.ItemKey
import com.lorrezo.magic.frameart.view.FrameArtView
import com.lorrezo.magic.inpainting.RemoveObjectView
import com.lorrezo.magic.utils.BitmapUtils as MagicBitmapUtils
import com.lorrezo.magic.utils.ConstantMagic
import com.lorrezo.magic.utils.DrawImageView
import com.lorrezo.magic.vip.InApp
import com.lorrezo.utils.ConstantApp
import com.lorrezo.utils.FileUtilsEditor

import g3.module.cropmagic.ui.listener.ICropListener
import g3.module.dialogmagic.DialogBackApp
import g3.module.dialogmagic.unlock.DialogUnlockAds
import g3.module.filtermodule.appinterface.OnListenerAdjustView
import g3.module.g3libfilter.ui.customview.BitmapUtils
import g3.module.g3libfilter.ui.view.FilterBeautyView
import nv.module.changebackgroundsdk.activity.base.BaseRx
import g3.module.libspiralmagic.appinterface.OnListenerApplySpiralFocus
import g3.module.libspiralmagic.appinterface.OnListenerSpiral
import g3.module.libstickermagic.appinterface.OnListenerOnlySticker
import g3.module.libstickermagic.apputils.StickerAppUtils
import g3.pictureinpicture.sky.module.appinterface.MGSOnListenerActionMagicSky

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import kotlinx.android.synthetic.main.activity_beauty_editor.*

import lib.myfirebase.MyFirebase
import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.OnCustomTouchListener
import lib.mylibutils.UtilLibAnimKotlin.Companion.setOnCustomTouchView
import lib.mylibutils.UtilLibAnimKotlin.Companion.setOnCustomTouchViewScale

import nv.module.changebackgroundsdk.activity.imageseg.CutBodySDK
import nv.photoediting.backgroundchanger.utils.FindImage
import nv.photoediting.backgroundchanger.view.activity.EditBackgroundView

/**
 * Editor screen built around one current image, bitmapOrigin, and an undo history, listBitmapMagic,
 * indexed by positionUndo. Tool views open over the image, and their results come back through
 * updateBeauty or the per-tool apply listeners.
 */
class BeautyEditorActivity : AppCompatActivity(), DrawImageView.ScaleImageListener {
    /**
     * Built once in initItemAdapter over listItemBeauty. The bottom tabs refill that same list and
     * call notifyDataSetChanged on this adapter, so the adapter must keep holding that exact list
     * instance.
     */
    private var itemMagicAdapter: ItemMagicAdapter? = null
    private val configBeauty = ConfigBeauty()
    /**
     * The adapter was given this list object, so every tab change clears and refills it in place.
     * Assigning a new list here would leave the adapter showing stale items.
     */
    private val listItemBeauty = ArrayList<DataBeauty>()
    /**
     * Holds every accepted image in order. Index 0 is the first image pushed by setThumb, and
     * positionUndo marks the one currently shown. Undo and redo only move positionUndo; setThumb
     * is the only place that trims or appends.
     */
    private val listBitmapMagic = ArrayList<Bitmap>()
    /**
     * Scratch list that setThumb uses to keep entries 0..positionUndo while it rebuilds
     * listBitmapMagic. It has no meaning between calls.
     */
    private val listBitmapTemporary = ArrayList<Bitmap>()
    /**
     * Current image that every tool opens on and that saving writes. It stays null until the
     * intent's path finishes loading, and many tool paths unwrap it with !!, so they require a
     * loaded image.
     */
    private var bitmapOrigin: Bitmap? = null
    /**
     * Frame or item index from DATA_FRAME_INDEX. getDataIntent raises it to at least 1, and
     * showMagic, showSkyMagic and showCollage reset it to 0 after using it.
     */
    private var creativeFrameIndex = 0
    /**
     * Category text from DATA_FRAME_CATE that preselects content in the tool opened by checkCate.
     * Tools clear it after reading it, so later openings from the item list start without a
     * preselection.
     */
    private var cateData = ""
    /**
     * Measured size of rlViewBeauty, filled by getSizeViewDraw after the first layout. Both values
     * stay 0 until then.
     */
    private var widthBeauty = 0
    private var heightBeauty = 0
    /**
     * Chooses the panel that checkCate opens. When the BEAUTY_CATE extra is absent, calling
     * toString on the null yields the text "null". That text is not empty, so checkCate sets
     * durationShowView to 1 while no branch matches.
     */
    private var typeCate = ""
    /**
     * Set to CROP_STYLE or CROP_CARTOON by the item actions just before showCropTensorflow runs.
     */
    private var typeCropCartoon = ""
    /**
     * Remembers which tool asked for the image picker. onActivityResult compares it before it
     * hands the picked path to the sticker view.
     */
    private var actionPickImage = ""
    /**
     * Duration in milliseconds that showViewAnimation uses. checkCate sets it to 1 when launched
     * straight into a tool, so that panel appears almost at once. One item action sets it back to
     * 500.
     */
    private var durationShowView = 500L
    /**
     * Paths read from the PATH_BEAUTY extra when it holds a string list. Only showCollage passes
     * them on.
     */
    private val listPath = ArrayList<String>()
    /**
     * Index into listBitmapMagic of the image on screen. It ranges from 0 to size - 1 once the
     * history is non-empty.
     */
    private var positionUndo = 0
    /**
     * Time of the last navigation to the save screen. intentToSave compares it against a 1000 ms
     * gap.
     */
    private var timeStart = 0L
    /**
     * Passed as the third argument of setBitmapOrigin on the sticker and text views. loadAds
     * replaces the initial 50 with 0 for VIP users or 90 otherwise, before any tool can open.
     */
    private var sizeAds = 50
    private lateinit var displayMetrics: DisplayMetrics
    /**
     * Created by listenerDialogLock during onCreateView and reused for every locked-tool prompt.
     * Each tool callback sets its tool name before calling show.
     */
    var dialogUnlockAds: DialogUnlockAds? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Android only accepts requestWindowFeature before any content is set, so this call has to
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_beauty_editor)
        displayMetrics = DisplayMetrics()
        ConstantApp.initPath(this)
        // getMetrics fills the DisplayMetrics object created two lines earlier, so that object
        // must exist before this call.
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        // The adapter is created before setupSmoothBottomMenu, so the tab listener's
        // notifyDataSetChanged finds a non-null adapter.
        initItemAdapter()
        loadAds()
        setupSmoothBottomMenu()
        // With a single path, getDataIntent defers checkCate to the bitmap-load callback. Without
        // one, checkCate runs right here, before the tool listeners below are attached.
        getDataIntent()
        onCreateView()
        listener()
        initVip()
        getSizeViewDraw()
    }

    /**
     * Reads rlViewBeauty's size on the first global layout and passes it to imgThumbBeauty. The
     * listener removes itself inside the callback, so later layouts do not resize again.
     */
    private fun getSizeViewDraw() {
        rlViewBeauty.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                widthBeauty = rlViewBeauty.width
                heightBeauty = rlViewBeauty.height
                imgThumbBeauty.setSizeViews(widthBeauty, heightBeauty)
                rlViewBeauty.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * Runs on every onResume, so a purchase made on another screen takes effect when the user
     * returns here. The VIP branch hides the watermark button and the ad container, unlocks the
     * tool views and sets the premium flag. The other branch clears the flag and shows the ad
     * container, leaving the watermark button as it was.
     */
    private fun checkShowAdsPayPremium() {
        if (InApp.isVip()) {
            rlCloseWaterMark.visibility = View.GONE
            updateAllVip()
            llAdsBeauty.visibility = View.GONE
            AdsManager.getInstance1().isPremium = true
        } else {
            AdsManager.getInstance1().isPremium = false
            if (rlCloseWaterMark.visibility == View.GONE) {
                rlCloseWaterMark.visibility = View.GONE
            }
            llAdsBeauty.visibility = View.VISIBLE
            llAdsBeauty.visibility = View.VISIBLE
        }
    }

    private fun listener() {
        // Registers this activity as the ScaleImageListener, so imgThumbBeauty reports its
        // computed size through updateSize.
        imgThumbBeauty.callback = this
        imgBackBeauty.setOnClickListener { onBackPressed() }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        checkShowAdsPayPremium()
    }

    /**
     * Opens the tool named by typeCate as soon as an image is available. The LIST variants of
     * background and filter forward creativeFrameIndex and cateData, so the tool opens at a given
     * item. An unmatched value opens nothing.
     */
    private fun checkCate() {
        // Example: typeCate "TYPE_BEAUTY_SKY" gives a 1 ms slide-in for the sky panel. An empty
        // typeCate keeps the normal 500 ms.
        durationShowView = if (typeCate.isNotEmpty()) 1 else 500
        when (typeCate) {

            "TYPE_BEAUTY_LIST_FILTER" -> showBeautyFilter()
            "TYPE_BEAUTY_LIST_BACKGROUND" -> showBackground(creativeFrameIndex, cateData)
            "TYPE_BEAUTY_LIST_MAGIC" -> showMagic()
            "TYPE_BEAUTY_LIST_PIP" -> showPip()

            "TYPE_BEAUTY_CHANGE_BG" -> showBackground()
            "TYPE_BEAUTY_FILTER" -> showBeautyFilter()
            "TYPE_BEAUTY_FRAME" -> showFrame()
            "TYPE_BEAUTY_MAGIC" -> showMagic()
            "TYPE_BEAUTY_PORTRAIT" -> showPortrait()
            "TYPE_BEAUTY_BRUSH" -> showBrush()
            "TYPE_BEAUTY_FOCUS" -> showFocusMagicView()
            "TYPE_BEAUTY_TEXT" -> showTextSticker()
            "TYPE_BEAUTY_COLOR_SPLASH" -> showColorSplash()
            "TYPE_BEAUTY_PIP" -> showPip()
            "TYPE_BEAUTY_COLLAGE" -> showCollage()
            "TYPE_BEAUTY_STICKER" -> showSticker()
            "TYPE_BEAUTY_REMOVE_OBJECT" -> showLorreZo()
            "TYPE_BEAUTY_SPIRAL" -> {
                // Shows the loading layer and starts CutBodySDK on the current image. The result
                // goes to ItemBitmapFocusAction. bitmapOrigin must already be loaded, as the !!
                // requires.
                showLoading()
                CutBodySDK(this, ItemBitmapFocusAction(this)).onCreate(bitmapOrigin!!)
            }
            "TYPE_BEAUTY_SKY" -> showSkyMagic(bitmapOrigin!!)
            "TYPE_BEAUTY_GLITCH" -> showGlitchMagic()
            "TYPE_BEAUTY_HAIR" -> showHairColor()
        }
    }

    /**
     * Wires every tool view's callbacks to this activity in one pass. listenerDialogLock creates
     * dialogUnlockAds, which the lock callbacks of the other tools show.
     */
    private fun onCreateView() {
        listenerBeauty()
        listenerOnlySticker()
        listenerOnlyTextSticker()
        listenerBeautyFilter()
        listenerBeautySkin()
        listenerBeautyHair()
        listenerBeautyBg()
        listenerBeautyFrameArt()
        listenerBrushMagic()
        listenerDispersionMagic()
        listenerCrop()
        listenerAdjustMagic()
        listenerSpiralFocus()
        listenerSpiral()
        listenerEffect()
        listenerDoubleEx()
        listenerTone()
        listenerGlitch()
        listenerSketch()
        listenerPip()
        listenerSky()
        listenerPortrait()
        listenerColorSplash()
        listenerFocusMagic()
        listenerDialogLock()
        listenerBodyTone()
        listenerRemoveObject()
    }

    private fun listenerBeauty() {

        // Undo and redo only move positionUndo within listBitmapMagic. No bitmap is created or
        // discarded.
        imgUndoBeauty.setOnCustomTouchViewScale(object : OnCustomClickListener {
            override fun OnCustomClick(v: View?, event: MotionEvent?) {
                undoBeauty()
            }
        })

        imgRedoBeauty.setOnCustomTouchViewScale(object : OnCustomClickListener {
            override fun OnCustomClick(v: View?, event: MotionEvent?) {
                redoBeauty()
            }
        })

        txtSaveBeauty.setOnCustomTouchViewScale(object : OnCustomClickListener {
            override fun OnCustomClick(v: View?, event: MotionEvent?) {
                // Starts saving the current image. A null bitmapOrigin is caught inside
                // saveFileBeauty with a toast.
                saveFileBeauty()
            }
        })

        // Holding the button shows the first image of the history, releasing shows the current one
        imgShowViewDefault.setOnCustomTouchView(object : OnCustomTouchListener {
            override fun OnCustomTouchDown(v: View?, event: MotionEvent?) {
                // Reads index 0, so it expects at least one image in the history. After the first
                // load, setThumb has pushed one.
                imgThumbBeauty.setImageBitmap(listBitmapMagic[0])
            }

            override fun OnCustomTouchUp(v: View?, event: MotionEvent?) {
                imgThumbBeauty.setImageBitmap(bitmapOrigin)
            }

            override fun OnCustomTouchMoveOut(v: View?, event: MotionEvent?) {

            }

            override fun OnCustomTouchOther(v: View?, event: MotionEvent?) {

            }
        })
    }

    /**
     * Saves the image the user sees. Drawing bitmapOrigin onto a new ARGB_8888 bitmap of the same
     * width and height means the written PNG comes from a bitmap in that config, whatever the
     * source config. The file is named by the current milliseconds and goes into
     * AppConst.FOLDER_SAVE_PHOTO.
     */
    private fun saveFileBeauty() {
        if (bitmapOrigin == null) {
            Toast.makeText(this, getString(R.string.save_err), Toast.LENGTH_SHORT).show()
            return
        }
        showLoading()
        val rx = BaseRx()
        // The work runs on an IO thread and results are observed on the main thread, so the toast
        // and the navigation in the subscriber run on the UI thread. The disposable is kept in the
        // BaseRx composite.
        rx.composite.add(Observable.create<String> {
            val bitmapTemporary = Bitmap.createBitmap(
                bitmapOrigin!!.width,
                bitmapOrigin!!.height,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmapTemporary)
            canvas.drawBitmap(
                bitmapOrigin!!,
                0f, 0f, null
            )
            // Failures reported by FileUtilsEditor's error callback become an IOException through
            // onError. A successful write emits the saved path through onNext.
            FileUtilsEditor(this) { it.onError(IOException("The image could not be written")) }.saveExternal(
                bitmapTemporary, "" + System.currentTimeMillis(),
                ".png", "image/png", AppConst.FOLDER_SAVE_PHOTO
            ) { path -> it.onNext(path) }
        }.subscribeOn(
            Schedulers.io()
        ).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(
            {
                // The loading layer hides 200 ms later, and navigation starts through intentToSave
                // with the emitted path.
                hideDelayLoading()
                intentToSave(it)
            }, {
                // Any error from the save chain ends here with a generic error toast. The editor
                // stays open.
                hideDelayLoading()
                Toast.makeText(this, getString(R.string.error_click), Toast.LENGTH_SHORT).show()
            }
        ))
    }

    /**
     * Opens the save screen from the interstitial's completion callback. The 1000 ms check lets at
     * most one navigation through per second. Example: two callbacks 400 ms apart open the screen
     * once. finish removes the editor from the back stack.
     */
    private fun intentToSave(path: String) {
        InstanceConnectLibWithAds.showInterstitial {
            if (System.currentTimeMillis() - timeStart > 1000L) {
                timeStart = System.currentTimeMillis()
                val intent = Intent(this, SaveDataActivity::class.java)
                intent.putExtra("BUNDLE_KEY_PHOTO_SAVED_PATH", path)
                startActivity(intent)
                finish()
            }
        }

    }

    /**
     * Steps back one entry. Example: history size 3 at position 2 moves to position 1, and the
     * entry at 2 stays available for redo until setThumb trims it.
     */
    private fun undoBeauty() {
        if (positionUndo > 0) {
            positionUndo--
            bitmapOrigin = listBitmapMagic[positionUndo]
            imgThumbBeauty.setImageBitmap(bitmapOrigin)
            updateColorToolbar()
            // Requests a new layout because the previous entry may have a different size or
            // aspect, for example after a crop or a rotation.
            imgThumbBeauty.requestLayout()
        }
    }

    private fun redoBeauty() {
        // Allows a step forward only while entries exist past positionUndo. Example: size 3 at
        // position 1 moves to 2, and at 2 nothing happens.
        if (positionUndo < listBitmapMagic.size - 1) {
            positionUndo++
            bitmapOrigin = listBitmapMagic[positionUndo]
            imgThumbBeauty.setImageBitmap(bitmapOrigin)
            updateColorToolbar()
            imgThumbBeauty.requestLayout()
        }
    }

    private fun updateUndoColor(color: Int) {
        // Resolves the color resource to an int before tinting. setColorFilter takes a color
        // value, not a resource id.
        imgUndoBeauty.setColorFilter(ContextCompat.getColor(this, color))
    }

    private fun updateRedoColor(color: Int) {
        imgRedoBeauty.setColorFilter(ContextCompat.getColor(this, color))
    }

    /**
     * Requests a small native ad into llAdsBeauty. It also fixes sizeAds, which the sticker and
     * text tools receive later.
     */
    private fun loadAds() {
        InstanceConnectLibWithAds.loadAdsNative(
            llAdsBeauty,
            InstanceConnectLibWithAds.nativeSmall
        )
        if (InApp.isVip()) {
            sizeAds = 0
        } else {
            sizeAds = 90
        }
    }

    /**
     * Reads PATH_BEAUTY both as a single string and as a string list. Whichever type the caller
     * stored, the other read returns null. A single-image launch therefore leaves listPath empty,
     * and a list launch takes the no-path branch with bitmapOrigin still null.
     */
    private fun getDataIntent() {
        val pathImage = intent.getStringExtra("PATH_BEAUTY")
        val listPathImage = intent.getStringArrayListExtra("PATH_BEAUTY")
        this.listPath.clear()
        if (listPathImage != null) {
            this.listPath.addAll(listPathImage)
        }
        this.creativeFrameIndex = intent.getIntExtra("DATA_FRAME_INDEX", 0)
        val cateData1 = intent.getStringExtra("DATA_FRAME_CATE")
        if (cateData1 != null) {
            this.cateData = cateData1
        }
        this.typeCate = (getIntent().getStringExtra("BEAUTY_CATE") as String?).toString()
        // Example: a missing or zero DATA_FRAME_INDEX becomes 1 before any tool reads it.
        if (this.creativeFrameIndex < 1) this.creativeFrameIndex = 1
        if (pathImage != null && !pathImage.isEmpty()) {
            MagicBitmapUtils.loadBitmap(this, pathImage) {
                runOnUiThread {
                    // Limit the longer side of the loaded image to 3840 px
                    var bmp = it
                    // Landscape or square case. Example: 5000x2500 has ratio 2, so targetH is
                    // 1920, and the bitmap is resized to 3840 wide and 1920 high.
                    if (bmp.width > 3840 && bmp.width >= bmp.height) {
                        val ratio =
                            bmp.width.toFloat() / bmp.height.toFloat()
                        val targetH = 3840 / ratio
                        bmp = BitmapUtils.getResizedBitmap(bmp, (targetH).toInt(), 3840)!!
                    } else if (bmp.height > 3840) {
                        val h = 3840
                        // Multiplying before dividing keeps integer precision. Example: 3000x6000
                        // gives w = 3000*3840/6000 = 1920, so the result is 1920x3840.
                        val w = bmp.width * h / bmp.height
                        bmp = Bitmap.createScaledBitmap(bmp, w, h, true)
                    }
                    this.bitmapOrigin = bmp
                    // The first image is pushed into the history without an interstitial. After
                    // that, checkCate can open a tool on it.
                    updateThumbBeauty(false)
                    hideLoading()
                    checkCate()
                }
            }
        } else {
            // Without a path, checkCate runs synchronously inside getDataIntent, before
            // onCreateView has attached the tool listeners and before listenerDialogLock creates
            // dialogUnlockAds.
            hideLoading()
            checkCate()
        }
    }

    /**
     * With isAds false, setThumb runs at once. With isAds true, setThumb runs only inside the
     * callback given to showInterstitialWithTime with time60s, so the history update follows that
     * callback.
     */
    private fun updateThumbBeauty(isAds: Boolean) {
        if (!isAds) {
            setThumb()
            return
        }

        InstanceConnectLibWithAds.showInterstitialWithTime(
            {
                setThumb()
            },
            InstanceConnectLibWithAds.time60s
        )

    }

    /**
     * Example for the trim below: history [A,B,C] at position 0 receiving D becomes [A,D], with
     * positionUndo 1. Every new result therefore discards the redo branch.
     */
    private fun setThumb() {
        // Drop the redo history beyond the current position before adding the new image
        if (positionUndo != listBitmapMagic.size - 1) {
            if (listBitmapMagic.size > 0){
                listBitmapTemporary.clear()
                for (i in 0..positionUndo){
                    listBitmapTemporary.add(listBitmapMagic[i])
                }
                listBitmapMagic.clear()

                listBitmapMagic.addAll(listBitmapTemporary)
            }
        }

        // A null bitmapOrigin adds nothing. positionUndo is still recomputed from the unchanged
        // size.
        if (bitmapOrigin != null) {
            listBitmapMagic.add(
                bitmapOrigin!!
            )
        }
        positionUndo = listBitmapMagic.size - 1
        updateColorToolbar()

        // The aspect ratio comes from the current bitmap, so this step requires bitmapOrigin to be
        // non-null.
        imgThumbBeauty.setRatio(bitmapOrigin!!.width.toFloat()/bitmapOrigin!!.height.toFloat())
        imgThumbBeauty.setImageBitmap(
            bitmapOrigin
        )
        // Refreshes the compare button after the push, since the history size may have crossed
        // two.
        updateColorShowBitmap()
    }

    /**
     * The compare button is tinted as active once the history has at least two entries, that is,
     * once there is an earlier image to compare against.
     */
    private fun updateColorShowBitmap() {
        if (listBitmapMagic.size < 2) {
            imgShowViewDefault.setColorFilter(
                ContextCompat.getColor(
                    this,
                    R.color.color_undelect
                )
            )
        } else {
            imgShowViewDefault.setColorFilter(
                ContextCompat.getColor(
                    this,
                    R.color.color_select_magic
                )
            )
        }
    }

    /**
     * Example: size 3 at position 0 greys undo and highlights redo. At position 2, undo is
     * highlighted and redo is greyed.
     */
    private fun updateColorToolbar() {
        if (positionUndo > 0) {
            updateUndoColor(R.color.color_select_magic)
        } else {
            updateUndoColor(R.color.color_undelect)
        }
        if (positionUndo < listBitmapMagic.size - 1) {
            updateRedoColor(R.color.color_select_magic)
        } else {
            updateRedoColor(R.color.color_undelect)
        }
    }

    /**
     * Besides hiding the loading layer, this routes through hideAllView, which may show an
     * interstitial and closes the first open panel in backAllView's order.
     */
    private fun hideLoading() {
        hideAllView(onClosed = HideLoadingBoolean)
        llViewLoadingBeauty.visibility = View.GONE
    }

    private fun showLoading() {
        llViewLoadingBeauty.visibility = View.VISIBLE
    }

    /**
     * Hides the loading layer 200 ms later on the main looper. The callers' other work runs first.
     */
    private fun hideDelayLoading() {
        Handler(Looper.getMainLooper()).postDelayed({ llViewLoadingBeauty.visibility = View.GONE }, 200)
    }

    /**
     * A back press skips the interstitial and closes directly. Any other caller closes only from
     * inside the callback of showInterstitialWithTime with time90s.
     */
    private fun hideAllView(isBackPressed: Boolean = false, onClosed : (Boolean) -> Unit) {
        if (!isBackPressed) {
            InstanceConnectLibWithAds.showInterstitialWithTime(
                {
                    backAllView(onClosed)
                }, InstanceConnectLibWithAds.time90s
            )
        } else {
            backAllView(onClosed)
        }
    }

    // Hides the first visible tool view; reports false when none was open
    private fun backAllView(onClosed : (Boolean) -> Unit){
        // Panels are checked in this fixed order, and only the first visible one closes per call.
        // With two open, a second call is needed for the other.
        if (frameArtView.visibility == View.VISIBLE) {
            frameArtView.visibility = View.GONE
            onClosed(true)
        } else if (inpaintingActivity.visibility == View.VISIBLE) {
            inpaintingActivity.visibility = View.GONE
            onClosed(true)
        } else if (collageTemplateEdit.visibility == View.VISIBLE) {
            collageTemplateEdit.visibility = View.GONE
            onClosed(true)
        } else if (filterBeautyView.visibility == View.VISIBLE) {
            // The filter view gets to finish its own back handling first. It is hidden, and
            // onClosed is reported, only when backFilter calls back.
            filterBeautyView.backFilter {
                filterBeautyView.visibility = View.GONE
                onClosed(true)
            }
        } else if (editBackgroundView.visibility == View.VISIBLE) {
            editBackgroundView.visibility = View.GONE
            onClosed(true)
        } else if (hairColorView.visibility == View.VISIBLE) {
            hairColorView.visibility = View.GONE
            onClosed(true)
        } else if (viewCropImage.visibility == View.VISIBLE) {
            viewCropImage.visibility = View.GONE
            onClosed(true)
        } else if (mAdjustCustomView.visibility == View.VISIBLE) {
            mAdjustCustomView.visibility = View.GONE
            onClosed(true)
        } else if (mSpiralCustomView.visibility == View.VISIBLE) {
            mSpiralCustomView.visibility = View.GONE
            onClosed(true)
        } else if (mFocusSpiralCustomView.visibility == View.VISIBLE) {
            mFocusSpiralCustomView.visibility = View.GONE
            onClosed(true)
        } else if (mSkyCustomView.visibility == View.VISIBLE) {
            // When the sky view's inner check is true, neither branch calls onClosed, so
            // onBackPressed shows no exit dialog for that press. The sticker and text branches
            // below behave the same way.
            if (!mSkyCustomView.checkViewVisible()) {
                mSkyCustomView.visibility = View.GONE
                onClosed(true)
            }
        } else if (onlyStickerMagicViewLayout.visibility == View.VISIBLE) {
            if (!onlyStickerMagicViewRoot.checkBehavior()) {
                onlyStickerMagicViewLayout.visibility = View.GONE
                onClosed(true)
            }
        } else if (onlyTextMagicViewLayout.visibility == View.VISIBLE) {
            if (!onlyTextMagicViewRoot.checkVisible()) {
                onlyTextMagicViewLayout.visibility = View.GONE
                onClosed(true)
            }
        } else {
            onClosed(false)
        }
    }

    /**
     * Starts on the TAB_TRENDING items. A click forwards the item to listenerItem and ignores its
     * position.
     */
    private fun initItemAdapter() {
        listItemBeauty.clear()
        listItemBeauty.addAll(configBeauty.getListItemBeauty(ItemKey.TAB_TRENDING))
        itemMagicAdapter = ItemMagicAdapter(listItemBeauty) { data: DataBeauty, _: Int ->
            listenerItem(data)
        }
        val llManager = LinearLayoutManager(this)
        llManager.orientation = RecyclerView.HORIZONTAL
        rcViewItem.layoutManager = llManager
        rcViewItem.adapter = itemMagicAdapter
    }
    /**
     * ConfigBeauty.onItemClick receives its actions by position. Inserting, removing or reordering
     * an argument changes which handler each item triggers.
     */
    private fun listenerItem(data: DataBeauty) {
        configBeauty.onItemClick(data,
            {
                showBeautyFilter()
                MyFirebase.sendEvent(this, "EDIT_FILTER")
            },
            {
                showEffectMagic()
                MyFirebase.sendEvent(this, "EDIT_EFFECT")
            },
            {
                showGlitchMagic()
                MyFirebase.sendEvent(this, "EDIT_GLITCH")
            },
            {
                MyFirebase.sendEvent(this, "EDIT_SKETCH")
                showSketchMagic()
            },
            {
                // typeCropCartoon is set before showCropTensorflow, so the crop mode is known when
                // the crop runs.
                typeCropCartoon = "CROP_STYLE"
                MyFirebase.sendEvent(this, "EDIT_STYLE_TRANFER")
                showCropTensorflow()
            },
            {
                MyFirebase.sendEvent(this, "EDIT_CARTOON")
                typeCropCartoon = "CROP_CARTOON"
                showCropTensorflow()
            },
            {
                MyFirebase.sendEvent(this, "EDIT_SKIN")
                showSkinView()
            },
            {
                MyFirebase.sendEvent(this, "EDIT_HAIR")
                showHairColor()
            },
            ItemNoopAction9,
            ItemNoopAction10,
            {
                showSticker()
                MyFirebase.sendEvent(this, "EDIT_STICKER")
            },
            {
                showTextSticker()
                MyFirebase.sendEvent(this, "EDIT_TEXT_ON")
            },
            {
                // Same spiral start as in checkCate: the loading layer, then CutBodySDK on the
                // current image, with the result going to ItemBitmapFocusAction.
                showLoading()
                MyFirebase.sendEvent(this, "EDIT_SPIRAL")
                CutBodySDK(this, ItemBitmapFocusAction(this)).onCreate(bitmapOrigin!!)
            },
            {
                showLorreZo()
                MyFirebase.sendEvent(this, "EDIT_REMOVE_OBJECT")
            },
            {
                MyFirebase.sendEvent(this, "EDIT_CLASSIC_FRAME")
                showFrame()
            },
            {
                showBrush()
                MyFirebase.sendEvent(this, "EDIT_BRUSH")
            },
            {
                showMagic()
            },
            {
                showPip()
                MyFirebase.sendEvent(this, "EDIT_PIP")
            },
            ItemNoopAction19,
            {
                showPortrait()
                MyFirebase.sendEvent(this, "EDIT_CLASSIC_PORTRAIT")
            },
            {
                showDrip()
                MyFirebase.sendEvent(this, "EDIT_DRIP")
            },
            {
                showDoubleEx()
                MyFirebase.sendEvent(this, "EDIT_DOUBLE")
            },
            {
                showDispersion()
                MyFirebase.sendEvent(this, "EDIT_DISPERSION")
            },
            {
                showBackground()
                MyFirebase.sendEvent(this, "EDIT_BACKGROUND_CHANGER")
            },
            {
                // Passes the current image directly, so a loaded bitmap is required here.
                showSkyMagic(bitmapOrigin!!)
                MyFirebase.sendEvent(this, "EDIT_SKY")
            },
            {
                showFocusMagicView()
                MyFirebase.sendEvent(this, "EDIT_FOCUS")
            },
            {
                showColorSplash()
                MyFirebase.sendEvent(this, "EDIT_COLOR_SPLASH")
            },
            {
                showCropView()
                MyFirebase.sendEvent(this, "EDIT_CROP")
            },
            ItemNoopAction29,
            {
                showAdjust()
                MyFirebase.sendEvent(this, "EDIT_ADJUSTMENT")
            },
            {
                showRotateBitmap()
            },
            {
                showFlipH()
            },
            {
                showFlipV()
            },
            ItemNoopAction34,
            ItemNoopAction35,
            {
                showSlimMagic()
            },
            {
                showTone()
            },
            ItemNoopAction38,
            ItemNoopAction39,
            {
                showBodyTone()
            },
            {
                // Restores the normal 500 ms slide-in, which checkCate may have lowered to 1.
                durationShowView = 500L
            },
            ItemNoopAction42,
            ItemNoopAction43,
            {
                showCollage()
            },
            ItemNoopAction45,
            ItemNoopAction46
        )
    }

    /**
     * Opens the frame-art view on the current image with the launch index and category. Both are
     * reset afterwards, so the next opening from the item list uses 0 and an empty category.
     * Without an image, only the reset happens.
     */
    private fun showMagic() {
        if (bitmapOrigin != null) {
            frameArtView.show(bitmapOrigin!!, creativeFrameIndex, cateData)
            MyFirebase.sendEvent(this, "EDIT_MAGIC")
            showViewAnimation(frameArtView)
        }

        cateData = ""
        creativeFrameIndex = 0
    }

    /**
     * Shows the sky panel first, then configures its launch folder and position, the image and the
     * sky, overlay and element sources. Category and index are cleared after use.
     */
    private fun showSkyMagic(bitmap: Bitmap) {
        showViewAnimation(mSkyCustomView)
        mSkyCustomView.setFolderPositionSky(cateData, creativeFrameIndex)
        mSkyCustomView.bitmapOrigin = bitmap
        mSkyCustomView.setUrlSky(ConstantMagic.BASE_URL_SKY, ConstantMagic.URL_SKY_ONLINE)
        mSkyCustomView.setUrlOverlay(
            ConstantMagic.BASE_URL_OVERLAY,
            ConstantMagic.URL_OVERLAY_ONLINE
        )
        mSkyCustomView.setUrlElement(
            ConstantMagic.BASE_URL_ELEMENT,
            ConstantMagic.URL_ELEMENT_ONLINE
        )
        cateData = ""
        creativeFrameIndex = 0
    }

    /**
     * hideLoading here also goes through hideAllView, which may close the first open panel after
     * the interstitial callback. The spiral view is made visible directly, without the slide-in.
     */
    private fun showSpiral(bitmapCut: Bitmap, original: Bitmap) {
        hideLoading()
        mSpiralCustomView.visibility = View.VISIBLE
        mSpiralCustomView.setUrlSpiral(
            ConstantMagic.BASE_URL_SPIRAL,
            ConstantMagic.URL_SPIRAL_ONLINE,
            bitmapCut,
            original
        )
        mSpiralCustomView.setWidthHeight(bitmapCut, original, false)
    }

    /**
     * Hands the collage view the paths from a list launch. After a single-path launch, listPath is
     * empty.
     */
    private fun showCollage() {
        showViewAnimation(collageTemplateEdit)
        collageTemplateEdit.runLib(listPath)
        Log.d("LOC_VP_DATA_COLLAGE","cateData="+cateData)
        cateData = ""
        creativeFrameIndex = 0
    }

    /**
     * isFocus true always opens the focus screen. Otherwise the cut-out is first checked with
     * hasVisiblePixels.
     */
    fun showSpiralFocus(bitmapCut: Bitmap, isFocus: Boolean) {
        if (isFocus){
            showFocusSpiral(bitmapCut)
        }else {

            // A cut-out that hasVisiblePixels rejects goes to the focus screen first. Otherwise
            // it goes straight to the spiral view paired with bitmapOrigin.
            if (!FindImage().hasVisiblePixels(bitmapCut,2)) {
                showFocusSpiral(bitmapCut)
            }else{
                showSpiral(bitmapCut, bitmapOrigin!!)
            }
        }
    }

    /**
     * Hides the loading layer directly instead of through hideLoading, so no panel is closed and
     * no interstitial runs. KEY_EDIT is the key that the focus listener checks on apply.
     */
    private fun showFocusSpiral(bitmapCut: Bitmap){
        llViewLoadingBeauty.visibility = View.GONE
        mFocusSpiralCustomView.visibility = View.VISIBLE
        mFocusSpiralCustomView.setBitmapOrigin(bitmapOrigin!!, bitmapCut)
        mFocusSpiralCustomView.setKey("KEY_EDIT")
    }

    /**
     * Becomes visible without the slide-in. With no image, the panel opens but receives no bitmap.
     */
    private fun showAdjust() {
        mAdjustCustomView.visibility = View.VISIBLE
        if (bitmapOrigin != null) {
            mAdjustCustomView.setBitmapOrigin(bitmapOrigin!!)
        }
    }

    /**
     * Cập nhật hình beauty.
     */
    private fun updateBeauty(bitmap: Bitmap) {
        // Shared apply path. The loading layer shows, the result is pushed through the
        // interstitial-gated updateThumbBeauty, the first open panel closes through hideAllView,
        // and the loading layer hides after 200 ms.
        showLoading()
        this.bitmapOrigin = bitmap
        updateThumbBeauty(true)
        hideAllView(onClosed = { })
        hideDelayLoading()
        // Requests a new layout for the logo mask, since the new image may have another size.
        imgMaskLogo.requestLayout()
    }

    /**
     * Requires a loaded image, as the !! enforces.
     */
    private fun showCropView() {
        showViewAnimation(viewCropImage)
        viewCropImage.setBitmap(bitmapOrigin!!)
    }

    /**
     * The null check guards the synthetic view reference. The bitmap is handed over only when one
     * is loaded.
     */
    private fun showHairColor() {
        if (hairColorView != null) {
            showViewAnimation(hairColorView)
            if (bitmapOrigin != null) {
                hairColorView.setBitmap(bitmapOrigin!!)
            }
        }
    }

    /**
     * The defaults, position 0 and an empty category, serve the plain change-background entry. The
     * list entry forwards creativeFrameIndex and cateData. Without an image, a long error toast is
     * shown instead.
     */
    private fun showBackground(position: Int = 0, cate: String = "") {
        Log.d("LOC_VP_TYPE","position="+position+",,,cate="+cate)
        if (bitmapOrigin != null && editBackgroundView != null) {
            showViewAnimation(editBackgroundView)
            editBackgroundView.setBitmapPeople(bitmapOrigin!!, position, cate)
        } else {
            Toast.makeText(this, resources.getString(R.string.error_click), Toast.LENGTH_LONG)
                .show()
        }
    }

    /**
     * Shown without the slide-in. The quote source depends on StickerAppUtils.isLocaleVn, while
     * the font sources are the same in both cases. A loaded image is required.
     */
    private fun showTextSticker() {
        onlyTextMagicViewLayout.visibility = View.VISIBLE
        val url: String
        val folder: String
        if (StickerAppUtils().isLocaleVn()) {
            url = ConstantMagic.VN_BASE_URL
            folder = ConstantMagic.VN_URL_QUOTE_ONLINE
        } else {
            url = ConstantMagic.EN_BASE_URL
            folder = ConstantMagic.EN_URL_QUOTE_ONLINE
        }
        onlyTextMagicViewRoot.setUrl(
            url,
            folder,
            ConstantMagic.BASE_URL_FONT,
            ConstantMagic.URL_FONT_ONLINE,
            ConstantMagic.BASE_URL_FONT_ZIP,
            ConstantMagic.URL_FONT_ONLINE_ZIP
        )
        onlyTextMagicViewRoot.visibleTextBottomLayout(true)
        onlyTextMagicViewRoot.createView()
        onlyTextMagicViewRoot.setBitmapOrigin(bitmapOrigin!!, false, sizeAds, 220F)
    }

    /**
     * Slides in, configures the sticker source, then receives the image with sizeAds and 230F. A
     * loaded image is required.
     */
    private fun showSticker() {
        showViewAnimation(onlyStickerMagicViewLayout)
        onlyStickerMagicViewRoot.setUrl(
            ConstantMagic.BASE_URL_STICKER_TEXT,
            ConstantMagic.URL_STICKER_ONLINE_TEXT
        )
        onlyStickerMagicViewRoot.visibleStickerBottomLayout(true)
        onlyStickerMagicViewRoot.createView()
        onlyStickerMagicViewRoot.setBitmapOrigin(bitmapOrigin!!, false, sizeAds, 230F)
    }

    /**
     * Replaces the image with a flipped copy and pushes it without an ad, so the flip can be
     * undone. A null bitmapOrigin stays null.
     */
    private fun showFlipV() {
        bitmapOrigin =
            if (bitmapOrigin != null) MagicBitmapUtils.createFlippedBitmap(
                bitmapOrigin!!,
                false,
                true
            ) else null
        updateThumbBeauty(false)
    }

    /**
     * Same as showFlipV with the two boolean arguments swapped.
     */
    private fun showFlipH() {
        bitmapOrigin =
            if (bitmapOrigin != null) MagicBitmapUtils.createFlippedBitmap(
                bitmapOrigin!!,
                true,
                false
            ) else null
        updateThumbBeauty(false)
    }

    private fun showRotateBitmap() {
        // Each tap pushes another 90-degree step into the history. Example: four taps return to
        // the starting orientation but add four undo entries.
        bitmapOrigin = if (bitmapOrigin != null) MagicBitmapUtils.rotate(bitmapOrigin!!, 90f) else null
        updateThumbBeauty(false)
    }

    /**
     * Passes the category and index so the filter view can preselect. Only cateData is cleared
     * afterwards, so creativeFrameIndex stays as it was.
     */
    private fun showBeautyFilter() {
        showViewAnimation(filterBeautyView)
        if (bitmapOrigin != null) {
            filterBeautyView.setBitmapOrigin(
                bitmapOrigin!!, cateData, creativeFrameIndex,
                ConstantMagic.BASE_URL_FILTER, ConstantMagic.URL_FILTER_ONLINE
            )
        }
        cateData = ""
    }

    private fun showLorreZo() {
        showViewAnimation(inpaintingActivity)
        // Hands over the image 450 ms after the slide-in starts. bitmapOrigin is read when the
        // delayed block runs, not when it is posted.
        Handler().postDelayed({
            if (bitmapOrigin != null) {
                inpaintingActivity.setBitmapOrigin(bitmapOrigin!!)
            }
            cateData = ""
        }, 450)
    }

    private fun listenerRemoveObject() {
        inpaintingActivity.setOnRemoveObjectListener(object :
            RemoveObjectView.RemoveObjectListener {
            // Applying removal goes through updateBeauty, so the result enters the history and the
            // panel closes.
            override fun onApply(bitmapImage: Bitmap) {
               updateBeauty(bitmapImage)
            }

            override fun onClose() {
                hideAllView(onClosed = RemoveObjectCloseBoolean)
            }
        })
    }

    /**
     * The sticker view's pick request records TYPE_BEAUTY_STICKER before opening the picker.
     * onActivityResult uses that value to route the chosen path back.
     */
    private fun listenerOnlySticker() {
        onlyStickerMagicViewRoot.mOnListenerOnlySticker = object : OnListenerOnlySticker {
            override fun onClickApply(bitmap: Bitmap?) {
                updateBeauty(bitmap!!)
            }

            // The close callback ignores the bitmap it receives, so the current image stays
            // unchanged.
            override fun onClickClose(bitmap: Bitmap?) {
                hideAllView(onClosed = OnlyStickerCloseBoolean)
            }

            override fun onPickImage() {
                actionPickImage = "TYPE_BEAUTY_STICKER"
                pickImages()
            }

            override fun onShowDialogLock() {
                dialogUnlockAds?.setNameTool(resources.getString(R.string.text_tool_sticker))!!
                    .show()
            }
        }
    }

    private fun listenerOnlyTextSticker() {
        onlyTextMagicViewRoot.mOnListenerOnlySticker = object : OnListenerOnlySticker {
            override fun onClickApply(bitmap: Bitmap?) {
                updateBeauty(bitmap!!)
            }

            override fun onClickClose(bitmap: Bitmap?) {
                hideAllView(onClosed = OnlyTextStickerCloseBoolean)
            }

            // The text tool ignores picker requests.
            override fun onPickImage() {

            }

            override fun onShowDialogLock() {
                dialogUnlockAds?.setNameTool(resources.getString(R.string.text_tool_text))!!.show()
            }
        }
    }

    private fun listenerBeautyFilter() {
        filterBeautyView.setFilterBeautyListener(object : FilterBeautyView.FilterBeautyListener {
            // A filtered result takes the common apply path through updateBeauty.
            override fun onApplyFilter(bitmapFilter: Bitmap) {
                updateBeauty(bitmapFilter)
            }

            override fun onCloseFilter() {
                hideAllView(onClosed = BeautyFilterCloseBoolean)
            }

            override fun showDialogLock() {
                dialogUnlockAds?.setNameTool(resources.getString(R.string.txt_Filter_photo))!!.show()
            }
        })
    }

    private fun listenerBeautySkin() {

    }

    fun listenerDialogLock() {
        dialogUnlockAds = DialogUnlockAds(
            this,
            {
                // The first action plays the rewarded video; when that finishes,
                // DialogLockUpdateAction dismisses the dialog and refreshes the open panel. The other
                // two actions do nothing.
                InstanceConnectLibWithAds.showVideo(DialogLockUpdateAction(this))
            },
            DialogLockCloseAction,
            DialogLockCancelAction
        )
    }

    /**
     * Acts only for VIP users. It is called from checkShowAdsPayPremium, so tool views unlock on
     * each resume after a purchase.
     */
    private fun updateAllVip() {
        if (InApp.isVip()) {
            if (filterBeautyView != null) filterBeautyView.unlockVip(InApp.isVip())
            mSkyCustomView.unlockVip(InApp.isVip())
            mSpiralCustomView.unlockVip(InApp.isVip())
            hairColorView.unlockVip(InApp.isVip())
        }
    }

    private fun initVip() {
    }

    /**
     * Apply acts only for KEY_EDIT, the key set by showFocusSpiral. If the spiral panel is already
     * open, it gets the new focus bitmap. Otherwise the spiral panel opens with the bitmap.
     */
    private fun listenerSpiralFocus() {
        mFocusSpiralCustomView.setListener(
            object : OnListenerApplySpiralFocus {
                override fun onClickCancel() {
                    hideAllView(onClosed = { })
                }

                override fun onClickApply(bitmap: Bitmap?, key: String) {
                    if (key == "KEY_EDIT") {
                        mFocusSpiralCustomView.visibility = View.GONE

                        if (mSpiralCustomView.visibility == View.VISIBLE) {
                            mSpiralCustomView.setBitmapFocus(bitmap!!, bitmapOrigin!!)
                        } else {
                            mSpiralCustomView.visibility = View.VISIBLE
                            showSpiral(
                                bitmap!!,
                                bitmapOrigin!!
                            )
                        }
                    }
                }
            }
        )
    }

    private fun listenerSpiral() {
        mSpiralCustomView.setListener(object : OnListenerSpiral {
            // A null result skips the history push but still closes the first open panel. Unlike
            // updateBeauty, no loading layer appears.
            override fun onClickApply(bitmap: Bitmap?) {
                if (bitmap != null) {
                    bitmapOrigin = bitmap
                    updateThumbBeauty(true)
                }
                hideAllView(onClosed = { })
            }

            override fun onClickCancel() {
                hideAllView(onClosed = { })
            }

            override fun onClickFocus(bitmap: Bitmap?) {
                // Passing true sends the spiral's bitmap straight to the focus screen, skipping
                // the hasVisiblePixels check.
                showSpiralFocus(bitmap!!,true)
            }

            override fun onShowDialogLock() {
                dialogUnlockAds?.setNameTool(resources.getString(R.string.text_tool_spiral))!!.show()
            }
        })
    }

    private fun listenerAdjustMagic() {
        mAdjustCustomView.setOnListenerAdjust(object : OnListenerAdjustView {
            override fun onClickApply(bitmap: Bitmap?) {
                updateBeauty(bitmap!!)
            }

            override fun onClickCancel() {
                hideAllView(onClosed = AdjustMagicCancelBoolean)
            }
        })
    }

    private fun listenerCrop() {
        viewCropImage.setCropListener(object : ICropListener {
            override fun onApplyCrop(bitmap: Bitmap) {
                updateBeauty(bitmap)
            }

            override fun onClose() {
                hideAllView(onClosed = CropCloseBoolean)
            }
        })
    }

    private fun listenerSky() {
        mSkyCustomView.setMOnListenerActionMagicSky(object :
            MGSOnListenerActionMagicSky() {
            override fun onClickApply(bitmap: Bitmap?) {
                // The result is assigned as returned, then pushed through the interstitial-gated
                // updateThumbBeauty before the panel closes.
                bitmapOrigin = bitmap
                updateThumbBeauty(true)
                hideAllView(onClosed = SkyApplyBoolean)
            }

            override fun onClickCancel() {
                hideAllView(onClosed = SkyCancelBoolean)
            }

            override fun onShowDialogLock() {
                // Calls the base class's handler first, then shows the unlock dialog for the sky
                // tool.
                super.onShowDialogLock()
                dialogUnlockAds?.setNameTool(resources.getString(R.string.text_tool_sky))!!.show()
            }
        })
    }

    private fun listenerBeautyHair() {
        hairColorView.setHairListener(object : HairColorMagicView.HairListener {
            // Hair results take the common apply path through updateBeauty.
            override fun onSaveHair(bitmap: Bitmap) {
                updateBeauty(bitmap)
            }

            override fun onCloseHair() {
                hideAllView(onClosed = BeautyHairCloseBoolean)
            }

            override fun onShowDialog() {
                dialogUnlockAds?.setNameTool(resources.getString(R.string.txt_tool_hair))!!.show()
            }
        })
    }

    private fun listenerBeautyBg() {
        editBackgroundView.setBgListener(object : EditBackgroundView.BgListener {
            // Background results take the common apply path through updateBeauty.
            override fun onSave(bitmap: Bitmap) {
                updateBeauty(bitmap)
            }

            override fun onClose() {
                hideAllView(onClosed = BeautyBgCloseBoolean)
            }
        })
    }

    private fun listenerBeautyFrameArt() {
        frameArtView.setFrameListener(object : FrameArtView.FrameListener {
            // Frame-art results take the common apply path through updateBeauty.
            override fun onSave(bitmap: Bitmap) {
                updateBeauty(bitmap)
            }

            override fun onClose() {
                hideAllView(onClosed = BeautyFrameArtCloseBoolean)
            }
        })
    }

    private fun showBrush() {

    }

    private fun listenerBrushMagic() {

    }

    private fun showDispersion() {

    }

    private fun listenerDispersionMagic() {

    }

    private fun showCropTensorflow() {

    }

    private fun showEffectMagic() {

    }

    private fun listenerEffect() {

    }

    private fun showDoubleEx() {

    }

    private fun listenerDoubleEx() {

    }

    private fun showTone() {

    }

    private fun listenerTone() {

    }

    private fun showGlitchMagic() {

    }

    private fun listenerGlitch() {

    }

    private fun showSketchMagic() {

    }

    private fun listenerSketch() {

    }

    private fun showPip() {

    }

    private fun listenerPip() {

    }

    private fun showPortrait() {

    }

    private fun listenerPortrait() {

    }

    private fun showColorSplash() {

    }

    private fun listenerColorSplash() {

    }

    private fun showFocusMagicView() {

    }

    private fun listenerFocusMagic() {

    }

    private fun showDrip() {

    }

    private fun showSkinView() {

    }

    private fun showSlimMagic() {

    }

    private fun showBodyTone() {

    }

    private fun listenerBodyTone(){

    }

    private fun showFrame() {

    }

    /**
     * Request code 110 and the PICK_A_PHOTO mode must match the check in onActivityResult for the
     * chosen path to come back here.
     */
    private fun pickImages() {
        val intentPick = Intent(this, DirectPickImageActivity::class.java)
        intentPick.putExtra("KEY_PICK_IMAGE", "PICK_A_PHOTO")
        startActivityForResult(intentPick, 110)
    }

    private fun setupSmoothBottomMenu() {
        // performClick runs before the item listener is attached, so that click cannot trigger the
        // tab branches below.
        bottomBar.performClick()

        bottomBar.setOnItemSelectedListener {
            // Tabs 0 to 4 map to TRENDING, RE_TOUCH, ADD, CREATIVE and EDIT. Each refill scrolls
            // to the start and redraws the whole list. Any other index leaves the list unchanged.
            when (it) {
                0 -> {
                    listItemBeauty.clear()
                    listItemBeauty.addAll(configBeauty.getListItemBeauty(ItemKey.TAB_TRENDING))
                    rcViewItem.scrollToPosition(0)
                    itemMagicAdapter?.notifyDataSetChanged()
                }

                1 -> {
                    listItemBeauty.clear()
                    listItemBeauty.addAll(configBeauty.getListItemBeauty(ItemKey.TAB_RE_TOUCH))
                    rcViewItem.scrollToPosition(0)
                    itemMagicAdapter?.notifyDataSetChanged()
                }

                2 -> {
                    listItemBeauty.clear()
                    listItemBeauty.addAll(configBeauty.getListItemBeauty(ItemKey.TAB_ADD))
                    rcViewItem.scrollToPosition(0)
                    itemMagicAdapter?.notifyDataSetChanged()
                }

                3 -> {
                    listItemBeauty.clear()
                    listItemBeauty.addAll(configBeauty.getListItemBeauty(ItemKey.TAB_CREATIVE))
                    rcViewItem.scrollToPosition(0)
                    itemMagicAdapter?.notifyDataSetChanged()
                }

                4 -> {
                    listItemBeauty.clear()
                    listItemBeauty.addAll(configBeauty.getListItemBeauty(ItemKey.TAB_EDIT))
                    rcViewItem.scrollToPosition(0)
                    itemMagicAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results return early, before the extras are read.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == 110) {
            // For request 110, the result is required to carry extras, as the !! enforces. An
            // empty or missing KEY_GET_IMAGE list ends handling.
            val picks = data?.extras!!.getStringArrayList("KEY_GET_IMAGE")
            if (picks == null || (picks).isEmpty()) {
                return
            }
            // After the bitmap load completes, the sticker view receives the first picked path,
            // not the loaded bitmap, and only when the sticker tool asked for it.
            MagicBitmapUtils.loadBitmap(
                this,
                picks[0],
            ) {
                if (actionPickImage == "TYPE_BEAUTY_STICKER") {
                    onlyStickerMagicViewRoot.setStickerImageOrBody(picks[0])
                }
            }
        }
    }

    /**
     * Visibility is set before animating, so the fade from 0 to 1 and the slide up from 2200 px
     * are seen over durationShowView.
     */
    private fun showViewAnimation(v: View) {
        v.visibility = View.VISIBLE
        ViewAnimator.animate(v).alpha(0f, 1f).translationY(2200f, 0f)
            .duration(durationShowView).start()
    }

    /**
     * Uses the back-press mode, so no interstitial runs. The exit dialog appears only when
     * backAllView reports that no panel was open, and confirming it finishes the activity.
     */
    override fun onBackPressed() {
        hideAllView(true) {
            if (!it) {
                DialogBackApp(this) { finish() }.show()
            }
        }
    }

    // LISTENER
    override fun updateSize(width: Int, height: Int) {
        // Called by imgThumbBeauty with its computed display size. The image view and the
        // watermark root get the same size, and the logo mask shows the current image. Calls are
        // ignored while no image is loaded.
        if (bitmapOrigin != null) {
            imgThumbBeauty.layoutParams.width = width
            imgThumbBeauty.layoutParams.height = height
            rlViewWaterRoot.layoutParams.width = width
            rlViewWaterRoot.layoutParams.height = height
            imgMaskLogo.setImageBitmap(bitmapOrigin)
        }
    }
}
