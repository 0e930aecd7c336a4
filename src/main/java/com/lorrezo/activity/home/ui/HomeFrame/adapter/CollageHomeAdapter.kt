/*
 * Shows collage thumbnails with their names in a RecyclerView, one row per DataCollage in the
 * given list. onCreateViewHolder inflates item_collage_home into a CollageHolder, and
 * onBindViewHolder passes that holder the entry at the same position. The holder applies its
 * precomputed size to imgIconFrame, loads the thumb with Glide and writes the name into desFrame.
 * A tap on any row runs the shared onItemClick lambda, which receives neither the position nor the
 * item.
 */
package com.lorrezo.activity.home.ui.HomeFrame.adapter

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lorrezo.R
import com.lorrezo.activity.home.ui.HomeFrame.data.DataCollageHome
import com.lorrezo.activity.home.ui.HomeFrame.data.DataUtils
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_collage_home.view.*
import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.UtilLibAnimKotlin

class CollageHomeAdapter(
    private val listPhotoTab: ArrayList<DataCollageHome.DataCollage>,
    private val onItemClick: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var positionItem = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CollageHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_collage_home, parent, false))
    }

    override fun getItemCount(): Int {
        return listPhotoTab.size
    }

    /**
     * Only CollageHolder rows get bound; any other holder type is left untouched, though
     * onCreateViewHolder only ever creates CollageHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = listPhotoTab[position]
        if (holder is CollageHolder) {
            holder.container(item, position)

        }
    }

    fun setDefaultPositionItem() {
        positionItem = -1
    }

    /**
     * Unlike setDefaultPositionItem, this also calls notifyDataSetChanged, so every visible row is
     * rebound.
     */
    fun setDefaultPosition() {
        positionItem = -1
        notifyDataSetChanged()
    }

    inner class CollageHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Pixel size is computed once per holder in init from DataUtils.getSizeView and then
         * reused on every bind, so a recycled holder keeps the same size.
         */
        var width: Float
        var height: Float

        init {
            val sizeView = DataUtils.getSizeView(
                containerView.context,
                0.25f,
                0.5625f
            )
            width = sizeView.first
            height = sizeView.second
        }

        fun container(item: DataCollageHome.DataCollage, position: Int) {
            // The size is written straight into the existing layoutParams before the image loads,
            // so the row's size is fixed whatever the thumbnail's own dimensions are.
            containerView.imgIconFrame.apply {
                layoutParams.width = this@CollageHolder.width.toInt()
                layoutParams.height = this@CollageHolder.height.toInt()
            }
            Glide.with(itemView.context).load(item.thumb)
                .into(containerView.imgIconFrame)
            containerView.desFrame.text= item.name
            // Runs on every bind, so the touch listener is set again each time the holder's view
            // is reused.
            listener()
        }

        private fun listener() {
            UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(itemView, object :
                OnCustomClickListener {
                override fun OnCustomClick(p0: View?, e: MotionEvent?) {
                    onItemClick.invoke()
                }
            })
        }

    }
}
