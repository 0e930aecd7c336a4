/*
 * Lists one title per folder, taking each folder's English name from a DataAllFilter, and colours
 * the title at positionSelect. Taps only report the position and item, and the highlight moves
 * when the caller calls setPositionSelect.
 */
package g3.module.g3libfilter.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import g3.module.g3libfilter.R
import g3.module.g3libfilter.data.entities.DataAllFilter

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_filter_title.view.*

/**
 * One title per filter folder; the selected one is drawn in the select colour.
 */
class FilterTitleImageAdapter(
    private val listTitle: ArrayList<DataAllFilter>,
    private val onItemClick: (Int, DataAllFilter) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // Starts at 0, so the first title is highlighted before any selection.
    private var positionSelect = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_filter_title, parent, false)
        return TitleHolder(view)
    }

    override fun getItemCount(): Int {
        return listTitle.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TitleHolder) {
            holder.container(position, listTitle[position])
        }
    }

    // Redraws the previous and the new title so only one keeps the select colour.
    fun setPositionSelect(position: Int) {
        val lastSelect = positionSelect
        positionSelect = position
        notifyItemChanged(lastSelect)
        notifyItemChanged(position)
    }

    inner class TitleHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        fun container(position: Int, item: DataAllFilter) {
            // Only nameEn is shown; nameVi plays no part here.
            containerView.txtTitleFilter.text = item.nameEn
            containerView.txtTitleFilter.setTextColor(
                containerView.resources.getColor(
                    if (position == positionSelect) R.color.color_select_brush else R.color.color_unselect_brush
                )
            )
            // Each bind replaces the listener, so a click reports the position this row was last
            // bound at.
            containerView.setOnClickListener {
                onItemClick.invoke(position, item)
            }
        }
    }
}
