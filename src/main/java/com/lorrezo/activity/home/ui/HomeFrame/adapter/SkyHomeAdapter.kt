/*
 * Shows sky thumbnails in a RecyclerView, one row per DataSky in the given list, without any
 * caption. onCreateViewHolder inflates item_sky_home into a SkyHolder, and onBindViewHolder passes
 * it the entry at the matching position. The holder applies its precomputed size to imgIconFrame
 * and loads the thumb with Glide. setDefaultPosition resets positionItem and rebinds every row; a
 * tap runs onItemClick, which receives no item.
 */
package com.lorrezo.activity.home.ui.HomeFrame.adapter

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lorrezo.R
import com.lorrezo.activity.home.ui.HomeFrame.data.DataSkyHome
import com.lorrezo.activity.home.ui.HomeFrame.data.DataUtils
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_sky_home.view.*
import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.UtilLibAnimKotlin

class SkyHomeAdapter(
    private val listPhotoTab: ArrayList<DataSkyHome.DataSky>,
    private val onItemClick: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var positionItem = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SkyHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_sky_home, parent, false))
    }

    override fun getItemCount(): Int {
        return listPhotoTab.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = listPhotoTab[position]
        if (holder is SkyHolder) {
            holder.container(item, position)

        }
    }

    fun setDefaultPositionItem() {
        positionItem = -1
    }

    fun setDefaultPosition() {
        positionItem = -1
        notifyDataSetChanged()
    }

    inner class SkyHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        var width: Float
        var height: Float

        /**
         * Computed once when the holder is created, so a bind only copies these values into the
         * layout params and never recomputes them.
         */
        init {
            val sizeView = DataUtils.getSizeView(
                containerView.context,
                0.25f,
                0.75f
            )
            width = sizeView.first
            height = sizeView.second
        }

        /**
         * Sets only the image; unlike the collage and frame rows, no name text is written.
         */
        fun container(item: DataSkyHome.DataSky, position: Int) {
            containerView.imgIconFrame.apply {
                layoutParams.width = this@SkyHolder.width.toInt()
                layoutParams.height = this@SkyHolder.height.toInt()
            }
            // Glide loads asynchronously, so the layout size set just above already fixes the
            // row's size before the image arrives.
            Glide.with(itemView.context).load(item.thumb)
                .into(containerView.imgIconFrame)
            listener()
        }

        private fun listener() {
            // The touch handler is attached to the whole itemView, not just the image, and it
            // ignores the view and MotionEvent it is given.
            UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(itemView, object :
                OnCustomClickListener {
                override fun OnCustomClick(p0: View?, e: MotionEvent?) {
                    onItemClick.invoke()
                }
            })
        }

    }
}
