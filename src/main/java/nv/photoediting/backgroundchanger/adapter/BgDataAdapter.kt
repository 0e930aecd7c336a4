/*
 * Shows background thumbnails with at most one highlighted row and reports taps through
 * onClickItem. selectItem stores the new selected position and rebinds both it and the previous
 * one. Binding shows viewSelect only on the row whose position equals positionSelect. Every bind
 * also passes the item's English name to updatePosition.
 */
package nv.photoediting.backgroundchanger.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_data_bg.view.*
import nv.photoediting.backgroundchanger.R
import nv.photoediting.backgroundchanger.data.entities.DataBg

class BgDataAdapter(
    private val listData: ArrayList<DataBg>,
    private val onClickItem: (data: DataBg, position: Int, isTransparent: Boolean) -> Unit,
    private val updatePosition: (name: String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_data_bg, parent, false)
        return ItemHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = listData[position]

        if (holder is ItemHolder) {
            holder.containerItem(position, data)
        }
    }


    override fun getItemCount(): Int {
        return listData.size
    }

    /**
     * -1 means no row is highlighted; it is the starting value.
     */
    private var positionSelect = -1

    /**
     * Example: selecting 3 while 1 is selected sets positionSelect to 3 and rebinds rows 3 and 1,
     * so row 1 loses the highlight and row 3 gains it.
     */
    fun selectItem(position: Int) {
        val positionBefore = positionSelect
        positionSelect = position
        notifyItemChanged(position)
        notifyItemChanged(positionBefore)
    }

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LayoutContainer {
        override val containerView: View
            get() = itemView

        fun containerItem(position: Int, item: DataBg) {
            // Runs on every bind, including the rebinds triggered by selectItem and rows scrolling
            // into view, not only when a row is selected.
            updatePosition(item.nameEn)
            // Thumbnails are decoded at 200 by 200 pixels.
            Glide.with(itemView.context).load(item.linkImage).override(200, 200)
                .into(itemView.imgItemBg)
            listener(item, position)
            if (position == positionSelect) {
                itemView.viewSelect.visibility = View.VISIBLE
            } else {
                itemView.viewSelect.visibility = View.GONE
            }
        }

        private fun listener(item: DataBg, position: Int) {
            itemView.setOnClickListener {
                // Only items whose nameFolder is exactly "transparent" are reported with
                // isTransparent true; all others are reported with false.
                if (item.nameFolder == "transparent") {
                    onClickItem(item, position, true)
                } else {
                    onClickItem(item, position, false)
                }
            }
        }

    }
}
