/*
 * Lists editing options, each with an image and a title given as a string resource, and reports
 * the tapped item and its position through onClickItem. Each bind reloads the image with Glide,
 * resolves the title from resources and replaces the row's click listener.
 */
package nv.photoediting.backgroundchanger.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_bg_edit.view.*
import nv.photoediting.backgroundchanger.R
import nv.photoediting.backgroundchanger.data.entities.DataItem

class BgEditItemAdapter(
    private val listItemEdit: ArrayList<DataItem>,
    private val onClickItem: (data: DataItem, position: Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_bg_edit, parent, false)
        return ItemHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = listItemEdit[position]

        if (holder is ItemHolder) {
            holder.containerItem(item, position)
        }
    }

    override fun getItemCount(): Int {
        return listItemEdit.size
    }

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LayoutContainer {
        override val containerView: View
            get() = itemView

        fun containerItem(item: DataItem, position: Int) {
            // item.res is handed straight to Glide, which accepts a resource id, a URI or another
            // loadable model.
            Glide.with(itemView.context).load(item.res).into(itemView.imgItemPhoto)
            // item.title is used as a string resource id, so it must name an existing resource or
            // getString throws.
            itemView.txtTitleItem.text = itemView.context.resources.getString(item.title)
            listener(item, position)
        }

        private fun listener(item: DataItem, position: Int) {
            // Reports the position captured when this row was last bound.
            itemView.setOnClickListener {
                onClickItem(item, position)
            }
        }
    }
}
