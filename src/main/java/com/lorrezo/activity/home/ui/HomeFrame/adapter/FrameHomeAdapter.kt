/*
 * Shows up to ten frame entries in a RecyclerView, all taken from the listMagic of the first
 * FrameArt in the given list; later FrameArt entries are never read. getItemCount fixes the row
 * count and onBindViewHolder indexes that same inner list, so both depend on listPhotoTab[0]. Each
 * FrameHolder sizes its image, loads a cover PNG from the app's assets by folder name and sets the
 * name. A tap runs onItemClick with no position.
 */
package com.lorrezo.activity.home.ui.HomeFrame.adapter

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lorrezo.R
import com.lorrezo.activity.home.ui.HomeFrame.data.DataUtils
import com.lorrezo.magic.frameart.data.entities.FrameArt
import com.lorrezo.magic.frameart.data.entities.ListMagic
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_frame_home.view.*
import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.UtilLibAnimKotlin

class FrameHomeAdapter(
    private val listPhotoTab: ArrayList<FrameArt>,
    private val onItemClick: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var positionItem = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FrameHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_frame_home, parent, false))
    }

    /**
     * An empty outer list gives 0 rows; otherwise the count is the inner list's size capped at 10,
     * so 7 entries give 7 rows and 15 give 10. A null listMagic on the first entry throws here.
     */
    override fun getItemCount(): Int {
        return if(listPhotoTab.isEmpty()){
            0
        }else{
            if(listPhotoTab[0].listMagic!!.size < 10) listPhotoTab[0].listMagic!!.size else 10
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Because getItemCount caps the count at the inner list's size, position stays inside the
        // inner list's range here.
        val item = listPhotoTab[0].listMagic?.get(position)
        if (holder is FrameHolder) {
            holder.container(item, position)

        }
    }

    fun setDefaultPositionItem() {
        positionItem = -1
    }

    fun setDefaultPosition() {
        positionItem = -1
        // Also rebinds every visible row, whereas setDefaultPositionItem only resets the field.
        notifyDataSetChanged()
    }

    inner class FrameHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        var width: Float
        var height: Float

        init {
            val sizeView = DataUtils.getSizeView(
                containerView.context,
                0.25f,
                0.75f
            )
            width = sizeView.first
            height = sizeView.second
        }

        fun container(item: ListMagic?, position: Int) {
            containerView.imgIconFrame.apply {
                layoutParams.width = this@FrameHolder.width.toInt()
                layoutParams.height = this@FrameHolder.height.toInt()
            }
            val path = "file:///android_asset/frame_data/${item!!.nameFolder}/cover/1.png"
            Glide.with(itemView.context).load(path)
                .into(containerView.imgIconFrame)
            containerView.desFrame.text= item.name
            listener()
        }

        private fun listener() {
            UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(itemView, object :
                OnCustomClickListener {
                override fun OnCustomClick(p0: View?, e: MotionEvent?) {
                    // The lambda takes no arguments, so the caller can't tell from this callback
                    // which frame was tapped.
                    onItemClick.invoke()
                }
            })
        }

    }
}
