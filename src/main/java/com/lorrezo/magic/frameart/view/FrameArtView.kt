package com.lorrezo.magic.frameart.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrezo.R
import com.lorrezo.magic.collage.factory.FrameDataArtFactory
import com.lorrezo.magic.frameart.data.entities.FrameArt
import com.lorrezo.magic.frameart.data.entities.ListMagic
import com.lorrezo.magic.frameart.view.adapter.TitleCreativeFrameAdapter
import kotlinx.android.synthetic.main.layout_frame_art.view.*

/**
 * The frame art tool: the frame categories of the shipped frame data as a strip, the frames of the
 * chosen category as a list, and the photo with the chosen frame drawn over it. Save hands that
 * framed photo back.
 */
class FrameArtView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    interface FrameListener {
        fun onSave(bitmap: Bitmap)
        fun onClose()
    }

    private var frameListener: FrameListener? = null
    private var bitmapOrigin: Bitmap? = null
    private var bitmapFrame: Bitmap? = null
    private val listFrameArt = ArrayList<FrameArt>()
    private val titleAdapter = TitleCreativeFrameAdapter(listFrameArt) { showCate(it, -1) }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_frame_art, this, true)
        FrameDataArtFactory(context) { listFrameArt.addAll(it) }.checkFrame()
        rcTitleFrameArt.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        rcTitleFrameArt.adapter = titleAdapter
        imgFrameArtClose.setOnClickListener { frameListener?.onClose() }
        imgFrameArtSave.setOnClickListener {
            bitmapFrame?.let { frameListener?.onSave(it) }
        }
    }

    fun setFrameListener(listener: FrameListener) {
        frameListener = listener
    }

    /**
     * Opens on the photo with the category whose folder is cate and its frame number index
     * (1-based) chosen; an unknown or empty cate opens the first category with no frame.
     */
    fun show(bitmap: Bitmap, index: Int, cate: String) {
        bitmapOrigin = bitmap
        val position = listMagic().indexOfFirst { it.nameFolder == cate }
        if (position < 0) showCate(0, -1) else showCate(position, index - 1)
    }

    private fun listMagic(): List<ListMagic> = listFrameArt.firstOrNull()?.listMagic ?: emptyList()

    private fun showCate(position: Int, frame: Int) {
        titleAdapter.notifyPosition(position)
        rcTitleFrameArt.scrollToPosition(position)
        val magic = listMagic()[position]
        llFrameArt.removeAllViews()
        val size = (64 * resources.displayMetrics.density).toInt()
        magic.listFrame.forEachIndexed { index, path ->
            val item = ImageView(context)
            item.setImageBitmap(loadFrame(path))
            item.setPadding(size / 16, size / 16, size / 16, size / 16)
            item.setOnClickListener { selectFrame(magic, index) }
            val params = LinearLayout.LayoutParams(size, size)
            params.marginEnd = size / 8
            llFrameArt.addView(item, params)
        }
        selectFrame(magic, if (frame in magic.listFrame.indices) frame else -1)
    }

    /**
     * Draws the frame at index (stretched to the photo; none when -1) over the photo and marks
     * its item.
     */
    private fun selectFrame(magic: ListMagic, index: Int) {
        for (i in 0 until llFrameArt.childCount) {
            llFrameArt.getChildAt(i).setBackgroundColor(
                if (i == index) ContextCompat.getColor(context, R.color.color_select_magic) else 0
            )
        }
        val bitmap = bitmapOrigin ?: return
        val result = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        if (index >= 0) {
            Canvas(result).drawBitmap(
                loadFrame(magic.listFrame[index]), null,
                Rect(0, 0, result.width, result.height), Paint(Paint.FILTER_BITMAP_FLAG)
            )
        }
        bitmapFrame = result
        imgFrameArt.setImageBitmap(result)
    }

    private fun loadFrame(path: String): Bitmap =
        context.assets.open(path).use { BitmapFactory.decodeStream(it) }
}
