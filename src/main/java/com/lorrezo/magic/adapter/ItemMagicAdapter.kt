/*
 * Binds each DataBeauty to the item_magic_beauty layout, taking the icon and name from their
 * resource ids, and reports taps through onItemClick. The adapter keeps a reference to the
 * caller's list, so changes to that list only show after the caller notifies the adapter.
 */
package com.lorrezo.magic.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorrezo.R
import com.lorrezo.magic.data.entities.DataBeauty
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_magic_beauty.view.*

/**
 * The editor's tool strip: icon and name per tool; a tap hands the item and its position on.
 */
class ItemMagicAdapter(
    private val listItem: ArrayList<DataBeauty>,
    private val onItemClick: (DataBeauty, Int) -> Unit
) : RecyclerView.Adapter<ItemMagicAdapter.ItemMagicHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemMagicHolder {
        return ItemMagicHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_magic_beauty, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return listItem.size
    }

    override fun onBindViewHolder(holder: ItemMagicHolder, position: Int) {
        val item = listItem[position]
        holder.containerView.imgIconBeauty.setImageResource(item.icon)
        holder.containerView.txtNameBeauty.setText(item.name)
        holder.containerView.setOnClickListener {
            // adapterPosition is read at tap time rather than captured at bind time, so the index
            // stays current if items have moved since binding. It can be NO_POSITION (-1) while a
            // change is pending.
            onItemClick(item, holder.adapterPosition)
        }
    }

    class ItemMagicHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer
}
