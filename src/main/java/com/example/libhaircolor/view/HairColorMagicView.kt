package com.example.libhaircolor.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Toast
import com.example.libhaircolor.utils.HairSegmentation
import com.lorrezo.R
import kotlinx.android.synthetic.main.layout_hair_color_magic.view.*

/**
 * Hair colour tool: the photo in DrawHairColorView, a strip of colours (the later ones locked
 * until VIP or a rewarded video) and the strength of the tint. Save hands the tinted photo back.
 */
class HairColorMagicView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    companion object {
        private const val STRENGTH_DEFAULT = 30
        private const val COUNT_FREE = 6
        private val listColor = arrayOf(
            "#2B1B17", "#6A4E42", "#A56B46", "#E6BE8A", "#B55239", "#8D021F",
            "#E0115F", "#7F00FF", "#1F75FE", "#00A86B", "#C0C0C0", "#FF7F50"
        )
    }

    private var hairListener: HairListener? = null
    private var isVip = false
    private val listUnlocked = HashSet<Int>()
    /** The locked colour whose unlock dialog is open, -1 when none. */
    private var positionLock = -1

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_hair_color_magic, this, true)
        imgHairClose.setOnClickListener { hairListener?.onCloseHair() }
        imgHairSave.setOnClickListener {
            drawHairColorView.saveBitmap { hairListener?.onSaveHair(it) }
        }
        seekBarHair.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                drawHairColorView.setAlpha(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        drawHairColorView.setDrawHairListener(object : DrawHairColorView.DrawHairListener {
            override fun updateSizeView(width: Int, height: Int, isHairError: Boolean) {
                if (isHairError) {
                    Toast.makeText(context, R.string.txt_hair_not_found, Toast.LENGTH_LONG).show()
                }
            }
        })
        showListColor()
    }

    /**
     * Starts on a new photo: the tint and strength are reset and the hair mask is computed. The
     * photo is fitted once the drawing area has a size.
     */
    fun setBitmap(bitmap: Bitmap) {
        drawHairColorView.clearAllData()
        seekBarHair.progress = STRENGTH_DEFAULT
        drawHairColorView.setBitmap(bitmap, HairSegmentation.maskOutHair(bitmap))
        if (rlViewDrawHair.width != 0) {
            fitBitmap(bitmap)
            return
        }
        rlViewDrawHair.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                rlViewDrawHair.viewTreeObserver.removeOnGlobalLayoutListener(this)
                fitBitmap(bitmap)
            }
        })
    }

    private fun fitBitmap(bitmap: Bitmap) {
        drawHairColorView.setSizeMaxView(rlViewDrawHair.width, rlViewDrawHair.height)
        drawHairColorView.setRatio(bitmap.width.toFloat() / bitmap.height)
    }

    fun unlockVip(isVip: Boolean) {
        this.isVip = isVip
        showListColor()
    }

    /**
     * Called once the rewarded video is watched: the colour that asked for it is unlocked.
     */
    fun updateItemCate() {
        if (positionLock >= 0) listUnlocked.add(positionLock)
        positionLock = -1
        showListColor()
    }

    private fun isLocked(position: Int): Boolean =
        !isVip && position >= COUNT_FREE && position !in listUnlocked

    /**
     * A locked colour is shown faded; a tap on it asks for the unlock dialog instead of tinting.
     */
    private fun showListColor() {
        llColorHair.removeAllViews()
        val size = (40 * resources.displayMetrics.density).toInt()
        listColor.forEachIndexed { position, value ->
            val color = Color.parseColor(value)
            val item = View(context)
            item.setBackgroundColor(color)
            item.alpha = if (isLocked(position)) 0.4f else 1f
            item.setOnClickListener {
                if (isLocked(position)) {
                    positionLock = position
                    hairListener?.onShowDialog()
                } else {
                    drawHairColorView.setBitmapHair(
                        Bitmap.createBitmap(intArrayOf(color), 1, 1, Bitmap.Config.ARGB_8888)
                    )
                }
            }
            val params = LinearLayout.LayoutParams(size, size)
            params.marginEnd = size / 4
            llColorHair.addView(item, params)
        }
    }

    fun setHairListener(callback: HairListener) {
        this.hairListener = callback
    }

    interface HairListener {
        fun onSaveHair(bitmap: Bitmap)
        fun onCloseHair()
        fun onShowDialog()
    }
}
