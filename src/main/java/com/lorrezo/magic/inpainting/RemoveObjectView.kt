/*
 * Hosts an object-removal editor: the user paints or lassoes a mask over a bitmap in
 * CustomViewRemoveObject, and the remove button runs InpaintingTask with InpaintingModel on the
 * current bitmap and that mask. Each result is appended to listBitmap, and position marks the
 * entry on screen, so undo and redo move through that list and redraw it with setBitmap.
 * setBitmapOrigin must be called first: it creates the model and seeds the list with the original.
 * mBitmap is shared state, holding the image the next inpainting run starts from, and the finished
 * image goes out through RemoveObjectListener.onApply.
 */
package com.lorrezo.magic.inpainting

import ai.onnxruntime.OrtException
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.lorrezo.R
import g3.magic.inpainting.customview.CustomViewRemoveObject
import g3.module.libclickanim.clickutils.LibClickAnimUtils
import g3.module.libclickanim.clickutils.OnCustomClickListener
import java.io.IOException

class RemoveObjectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Built lazily on the first reset and then kept for every later image.
     */
    private var inpaintingModel: InpaintingModel? = null
    /**
     * A width of 0 means rlViewDraw has not been measured yet; getSizeViewDraw checks only this
     * field, and reset zeroes both fields so each new image measures again.
     */
    private var mWidthView: Int = 0
    private var mHeightView: Int = 0
    /**
     * Source image for the next inpainting run; setBitmap and the task result both replace it.
     */
    private var mBitmap: Bitmap? = null
    /**
     * Index into listBitmap of the entry on screen; 0 is the original.
     */
    private var position = 0
    /**
     * History of images: index 0 is the original and each completed inpainting adds one entry
     * after position.
     */
    private val listBitmap: ArrayList<Bitmap> = arrayListOf()
    private var radius: Float = 15F
    private var removeObjectListener: RemoveObjectListener? = null


    /**
     * Inflation must come first, because the three setup calls look up children of the inflated
     * layout with findViewById.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_remove_object, this, true)
        listener()
        listenerCustomView()
        initProgress()
    }

    /**
     * Only isShowViewRemove is forwarded. The undo and redo icons here follow listBitmap and
     * position, so the view's own undo/redo callbacks are left empty.
     */
    private fun listenerCustomView() {
        findViewById<CustomViewRemoveObject>(R.id.viewRemoveObject).
        viewCutoutListener = object : CustomViewRemoveObject.ViewCutoutListener {
            override fun OnHideRedo() {
            }

            override fun OnHideUndo() {
            }

            override fun OnShowRedo() {
            }

            override fun OnShowUndo() {
            }

            override fun isShowViewRemove(isShow: Boolean) {
                isShowRemove(isShow)
            }
        }
    }

    private fun initProgress() {
        findViewById<SeekBar>(R.id.seekBarFilterView).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // The brush size follows the seek bar value directly. It is sent with true while
            // dragging and sent again with false from onStopTrackingTouch.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                findViewById<CustomViewRemoveObject>(R.id.viewRemoveObject).setBrushSize(
                    progress.toFloat(),
                    true
                )
                findViewById<TextView>(R.id.txtSizeOpacityFilter).text = progress.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                findViewById<CustomViewRemoveObject>(R.id.viewRemoveObject).setBrushSize(
                    seekBar?.progress!!.toFloat(),
                    false
                )
            }
        })

        findViewById<SeekBar>(R.id.seekBarSmooth).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                radius = progress.toFloat()
                findViewById<TextView>(R.id.txtSizeSmooth).text = progress.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })
    }

    /**
     * Runs onSuccess at once when the size is cached. Otherwise it waits for the next global
     * layout of rlViewDraw, stores its width and height, runs onSuccess, and removes the listener
     * so it fires once. Two calls made before layout register two listeners, and each runs its own
     * callback.
     */
    private fun getSizeViewDraw(onSuccess: () -> Unit) {
        if (mWidthView != 0) {
            onSuccess()
            return
        }
        this.findViewById<RelativeLayout>(R.id.rlViewDraw).getViewTreeObserver()
            .addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        mWidthView = findViewById<RelativeLayout>(R.id.rlViewDraw).width
                        mHeightView = findViewById<RelativeLayout>(R.id.rlViewDraw).height
                        onSuccess()
                        this@RemoveObjectView.findViewById<RelativeLayout>(R.id.rlViewDraw)
                            .getViewTreeObserver().removeOnGlobalLayoutListener(this)
                    }
                })
    }

    /**
     * Clears the history and any earlier state before the original becomes entry 0.
     */
    fun setBitmapOrigin(bitmapImage: Bitmap) {
        reset()
        listBitmap.add(bitmapImage)
        setBitmap(bitmapImage)
    }

    /**
     * Shows the loading overlay, then once the draw area size is known passes the bitmap, that
     * size and the aspect ratio, e.g. 1200x800 gives 1.5. The overlay is hidden 100 ms later
     * through a Handler on the calling thread's Looper; without a Looper nothing is posted.
     */
    fun setBitmap(bitmapImage: Bitmap) {
        mBitmap = bitmapImage
        this.findViewById<RelativeLayout>(R.id.layoutRemoveObject).visibility = View.VISIBLE
        this.findViewById<CustomViewRemoveObject>(R.id.viewRemoveObject).initView()
        getSizeViewDraw {
            this.findViewById<CustomViewRemoveObject>(R.id.viewRemoveObject)
                .setBitmap(bitmapImage)
            this.findViewById<CustomViewRemoveObject>(R.id.viewRemoveObject)
                .setSizeMaxView(mWidthView, mHeightView)
            this.findViewById<CustomViewRemoveObject>(R.id.viewRemoveObject)
                .setRatio(bitmapImage.width.toFloat() / bitmapImage.height)
            Looper.myLooper()?.let {
                Handler(it).postDelayed({
                    this.hideLoading()
                }, 100)
            }
        }
    }


    private fun hideLoading() {
        this.findViewById<RelativeLayout>(R.id.layoutRemoveObject).visibility = View.GONE
    }

    private fun listener() {
        // If maskBitmap returns null, the tap does nothing and no task starts.
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            this.findViewById<LinearLayout>(R.id.llRemoveObject),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    findViewById<CustomViewRemoveObject>(R.id.viewRemoveObject)?.maskBitmap()
                        ?.let {
                            inpainting(it)
                        }
                }
            })
        this.findViewById<RelativeLayout>(R.id.rlViewRemove).setOnClickListener {
            print(false)
        }

        // Each tool button first resets all three tool highlights and then highlights its own, so
        // only the chosen tool looks selected.
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            this.findViewById<LinearLayout>(R.id.llClearBrush),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    clearColor()
                    selectColor(
                        this@RemoveObjectView.findViewById(R.id.imgClear),
                        this@RemoveObjectView.findViewById(R.id.txtClear)
                    )
                    // The mode constants are read from the custom view instance; the !! throws if
                    // the view or the constant is null.
                    findViewById<CustomViewRemoveObject>(R.id.viewRemoveObject)?.mode =
                        findViewById<CustomViewRemoveObject>(R.id.viewRemoveObject)?.CLEAR!!
                }
            })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            this.findViewById<LinearLayout>(R.id.llViewBrush), object :
            OnCustomClickListener {
            override fun onCustomClick(v: View?, event: MotionEvent?) {
                clearColor()
                selectColor(
                    this@RemoveObjectView.findViewById(R.id.imgBrush),
                    this@RemoveObjectView.findViewById(R.id.txtBrush)
                )
                findViewById<CustomViewRemoveObject>(R.id.viewRemoveObject)?.mode =
                    findViewById<CustomViewRemoveObject>(R.id.viewRemoveObject)?.DRAW!!
            }
        })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            this.findViewById<LinearLayout>(R.id.llViewLasso), object :
            OnCustomClickListener {
            override fun onCustomClick(v: View?, event: MotionEvent?) {
                clearColor()
                findViewById<CustomViewRemoveObject>(R.id.viewRemoveObject)?.mode =
                    findViewById<CustomViewRemoveObject>(R.id.viewRemoveObject)?.LASSO!!
                selectColor(
                    findViewById(R.id.imgLasso),
                    findViewById(R.id.txtLasso)
                )
            }
        })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            this.findViewById<ImageView>(R.id.imgClose), object :
            OnCustomClickListener {
            override fun onCustomClick(v: View?, event: MotionEvent?) {
                removeObjectListener?.onClose()
            }
        })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            this.findViewById<ImageView>(R.id.imgSave), object :
            OnCustomClickListener {
            override fun onCustomClick(v: View?, event: MotionEvent?) {
                // Passes the entry shown. The list must be non-empty, so setBitmapOrigin has to
                // be called before this.
                removeObjectListener?.onApply(listBitmap[position])
            }
        })


        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            this.findViewById<ImageView>(R.id.imgUndo), object :
            OnCustomClickListener {
            override fun onCustomClick(v: View?, event: MotionEvent?) {
                // Undo needs an earlier entry, so position must be at least 1. Redo is shown as
                // enabled while a later entry exists.
                if (position > 0 && position < listBitmap.size) {
                    position--
                    setBitmap(listBitmap[position])
                    if (position > 0) {
                        findViewById<ImageView>(R.id.imgUndo).setImageResource(R.drawable.mg_spiral_ic_previous_sellected)
                    } else {
                        findViewById<ImageView>(R.id.imgUndo).setImageResource(R.drawable.mg_spiral_ic_previous)
                    }

                } else {
                    findViewById<ImageView>(R.id.imgUndo).setImageResource(R.drawable.mg_spiral_ic_previous)
                }
                // Example: with 3 entries at position 2, undo moves to 1, the undo icon stays
                // selected, and redo is selected because 1 < 2.
                findViewById<ImageView>(R.id.imgRedo).setImageResource(if (position < listBitmap.size - 1) R.drawable.mg_spiral_ic_next_sellected else R.drawable.mg_spiral_ic_next)
            }
        })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            this.findViewById<ImageView>(R.id.imgRedo), object :
            OnCustomClickListener {
            override fun onCustomClick(v: View?, event: MotionEvent?) {
                // Redo needs a later entry. Undo is shown as enabled while position is at least 1.
                if (position < listBitmap.size - 1) {
                    position++
                    setBitmap(listBitmap[position])
                    if (position < listBitmap.size - 1) {
                        findViewById<ImageView>(R.id.imgRedo).setImageResource(R.drawable.mg_spiral_ic_next_sellected)
                    } else {
                        findViewById<ImageView>(R.id.imgRedo).setImageResource(R.drawable.mg_spiral_ic_next)
                    }

                } else {
                    findViewById<ImageView>(R.id.imgRedo).setImageResource(R.drawable.mg_spiral_ic_next)
                }

                // Example: with 3 entries at position 0, redo moves to 1, and the undo icon is
                // selected because position is now above 0.
                findViewById<ImageView>(R.id.imgUndo).setImageResource(if (position > 0) R.drawable.mg_spiral_ic_previous_sellected else R.drawable.mg_spiral_ic_previous)
            }
        })

        this.findViewById<RelativeLayout>(R.id.layoutRemoveObject).setOnClickListener {
            print(false)
        }

    }

    /**
     * Model load failures are rethrown as RuntimeException, so setBitmapOrigin fails unchecked.
     * The rest returns the editor to its start: size unknown, empty history, the Brush tool
     * highlighted and the view in DRAW mode.
     */
    private fun reset() {
        if (inpaintingModel == null) {
            try {
                inpaintingModel = InpaintingModel(resources)
            } catch (e: OrtException) {
                throw RuntimeException(e)
            } catch (e: IOException) {
                throw RuntimeException(e)
            }
        }
        mWidthView = 0
        mHeightView = 0
        position = 0
        clearColor()
        listBitmap.clear()
        selectColor(findViewById<ImageView>(R.id.imgBrush),findViewById<TextView>(R.id.txtBrush))

        findViewById<CustomViewRemoveObject>(R.id.viewRemoveObject)?.mode =
            findViewById<CustomViewRemoveObject>(R.id.viewRemoveObject)?.DRAW!!
    }

    /**
     * Shows the overlay and starts the task with the model, the current mBitmap and the mask, in
     * that order.
     */
    private fun inpainting(bitmapMask: Bitmap) {
        this.findViewById<RelativeLayout>(R.id.layoutRemoveObject).visibility = View.VISIBLE
        InpaintingTask(object : InpaintingTask.TaskListener {
            override fun onTaskCompleted(result: Array<Bitmap>?) {
                // Process the result bitmap
                // This method will be called after the task is completed
                mBitmap = result?.get(0)?.copy(Bitmap.Config.ARGB_8888, true)
                val bitmapNew = mBitmap!!.copy(mBitmap!!.config, true)
                this@RemoveObjectView.findViewById<CustomViewRemoveObject>(R.id.viewRemoveObject)
                    .reset()

                // If the user had undone steps, entries after position are dropped before the new
                // one is added. Example: [A,B,C] at position 1 keeps [A,B], then adds D to give
                // [A,B,D] with position 2.
                if (position < listBitmap.size - 1) {
                    val temp = arrayListOf<Bitmap>()
                    for (i: Int in 0..position) {
                        temp.add(listBitmap[i])
                    }
                    listBitmap.clear()
                    listBitmap.addAll(temp)
                }
                listBitmap.add(mBitmap!!)
                position += 1

                setBitmap(bitmapNew!!)

                // The new entry is always last and position is at least 1, so undo becomes
                // selected and redo not.
                findViewById<ImageView>(R.id.imgUndo).setImageResource(R.drawable.mg_spiral_ic_previous_sellected)

                findViewById<ImageView>(R.id.imgRedo).setImageResource(R.drawable.mg_spiral_ic_next)
                // Hides the overlay at once; setBitmap also posts a delayed hide.
                this@RemoveObjectView.findViewById<RelativeLayout>(R.id.layoutRemoveObject)
                    .visibility = View.GONE
            }
        }).execute(inpaintingModel, mBitmap, bitmapMask)
    }

    /**
     * Gives all three tool icons and labels the same unselected color.
     */
    private fun clearColor() {
        this.findViewById<ImageView>(R.id.imgBrush)
            .setColorFilter(Color.parseColor("#8893CB"))
        this.findViewById<ImageView>(R.id.imgClear)
            .setColorFilter(Color.parseColor("#8893CB"))
        this.findViewById<ImageView>(R.id.imgLasso)
            .setColorFilter(Color.parseColor("#8893CB"))

        this.findViewById<TextView>(R.id.txtBrush).setTextColor(Color.parseColor("#8893CB"))
        this.findViewById<TextView>(R.id.txtClear).setTextColor(Color.parseColor("#8893CB"))
        this.findViewById<TextView>(R.id.txtLasso).setTextColor(Color.parseColor("#8893CB"))
    }

    /**
     * Uses the highlight color for the one selected tool's icon and label.
     */
    private fun selectColor(img: ImageView, txt: TextView) {
        img.setColorFilter(Color.parseColor("#795EFD"))
        txt.setTextColor(Color.parseColor("#795EFD"))
    }


    /**
     * Only a GONE panel is made VISIBLE, so a panel set INVISIBLE elsewhere stays INVISIBLE when
     * isShow is true.
     */
    fun isShowRemove(isShow: Boolean) {
        if (isShow) {
            if (this.findViewById<LinearLayout>(R.id.llRemoveObject).visibility == View.GONE) {
                this.findViewById<LinearLayout>(R.id.llRemoveObject).visibility = View.VISIBLE
            }
        } else {
            this.findViewById<LinearLayout>(R.id.llRemoveObject).visibility = View.GONE
        }
    }

    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    fun setOnRemoveObjectListener(callback: RemoveObjectListener) {
        this.removeObjectListener = callback
    }

    /**
     * onApply receives listBitmap[position], the entry on screen, which can be the original when
     * nothing was removed or everything was undone.
     */
    interface RemoveObjectListener {
        fun onClose()
        fun onApply(bitmapImage: Bitmap)
    }
}
