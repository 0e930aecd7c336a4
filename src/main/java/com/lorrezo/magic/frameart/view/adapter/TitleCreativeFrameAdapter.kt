/*
 * Shows the names of the first FrameArt's categories and highlights the one at positionSelect. The
 * selection is set from outside through notifyPosition, which redraws every row. A tap only
 * reports its position to onClickTitle, so the highlight moves only when the owner calls
 * notifyPosition in response, as FrameArtView does through showCate.
 */
package com.lorrezo.magic.frameart.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lorrezo.R
import com.lorrezo.magic.frameart.data.entities.FrameArt
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_title_creative_frame.view.*

/**
 * The title strip: one title per category of the first FrameArt; the selected one is highlighted.
 */
class TitleCreativeFrameAdapter(
    private val listFrameArt: ArrayList<FrameArt>,
    private val onClickTitle: (Int) -> Unit
) : RecyclerView.Adapter<TitleCreativeFrameAdapter.TitleHolder>() {

    private var positionSelect = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleHolder {
        return TitleHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_title_creative_frame, parent, false))
    }

    override fun getItemCount(): Int {
        // An empty outer list gives no rows. Whenever the list has entries, the first FrameArt's
        // listMagic must be non-null, or the !! throws.
        return if (listFrameArt.isEmpty()) 0 else listFrameArt[0].listMagic!!.size
    }

    override fun onBindViewHolder(holder: TitleHolder, position: Int) {
        holder.container(position)
    }

    fun notifyPosition(position: Int) {
        positionSelect = position
        // The full refresh rebinds every row, so both the old and the new selected title change
        // colour and background.
        notifyDataSetChanged()
    }

    inner class TitleHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun container(position: Int) {
            val isSelect = position == positionSelect
            containerView.tvTitleFrame.apply {
                text = listFrameArt[0].listMagic!![position].name
                setTextColor(ContextCompat.getColor(context, if (isSelect) R.color.color_title_frame_select else R.color.color_title_frame_unselect))
                setBackgroundResource(if (isSelect) R.drawable.bg_title_frame_select else R.drawable.bg_title_frame_unselect)
            }
            // adapterPosition is read at click time, so the reported index stays current after
            // rows are rebound.
            containerView.setOnClickListener { onClickTitle(adapterPosition) }
        }
    }
}
