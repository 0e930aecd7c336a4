/*
 * Shows the background titles as text rows, with the selected row in bold. A tap only reports the
 * item and its bound position through onItemClick. The bold row changes only when the caller then
 * calls setPositionSelect, which rebinds the old and new rows.
 */
package nv.photoediting.backgroundchanger.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_bg_title.view.*

import nv.photoediting.backgroundchanger.R
import nv.photoediting.backgroundchanger.data.entities.DataBg

class TitleBgAdapter(private val listTitle: ArrayList<DataBg>, private val onItemClick: (DataBg, Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Index of the bold row; it starts at 0, so the first title is bold before any selection.
     */
    private var positionSelect = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bg_title, parent, false)
        return TitleHolder(view)
    }

    override fun getItemCount(): Int {
        return listTitle.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bg = listTitle[position]
        if (holder is TitleHolder) {
            holder.container(position, bg)
        }
    }

    fun setPositionSelect(position: Int) {
        val lastSelect = positionSelect
        positionSelect = position
        // Both rows are refreshed: the new one turns bold and the old one back to normal. If the
        // two positions are equal, the same row is notified twice.
        notifyItemChanged(position)
        notifyItemChanged(lastSelect)
    }

    inner class TitleHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        fun container(position: Int, item: DataBg) {
            containerView.txtTitleSky.text = item.nameEn
            // The bold branch keeps the current typeface family, while the normal branch resets to
            // the default typeface, so recycled rows drop an earlier bold.
            if (position == positionSelect) containerView.txtTitleSky.setTypeface(containerView.txtTitleSky.typeface, Typeface.BOLD)
            else containerView.txtTitleSky.setTypeface(null, Typeface.NORMAL)

            itemView.setOnClickListener {
                onItemClick.invoke(item, position)
            }
        }
    }
}
