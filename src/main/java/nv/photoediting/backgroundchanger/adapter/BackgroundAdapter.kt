/*
 * Shows background categories as rows, each with a folder title and a nested horizontal list of
 * images, and passes a tapped image URL on to itemClickData. Each row reads the category at its
 * own position from listData[0].listFolder and builds its own ItemCateAdapter for that category.
 * Only the first DataBackgroundChanger in the list is ever read.
 */
package nv.photoediting.backgroundchanger.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_bg_cate.view.*
import nv.photoediting.backgroundchanger.R
import nv.photoediting.backgroundchanger.data.entities.DataBackgroundChanger
import nv.photoediting.backgroundchanger.data.entities.ListFolderBg

class BackgroundAdapter(
    private val listData: ArrayList<DataBackgroundChanger>,
    val itemClickData: (urlBG: String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_bg_cate, parent, false)
        return BgHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BgHolder) {
            holder.container(position)
        }
    }


    override fun getItemCount(): Int {
        // The row count is fixed at 4 whenever the list is non-empty, so listFolder of the first
        // element must be non-null and hold at least four entries, or binding throws.
        return if (listData.isEmpty()) 0 else 4
    }

    inner class BgHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LayoutContainer {
        override val containerView: View
            get() = itemView

        fun container(position: Int) {
            // Throws if listFolder is null, because of the non-null assertion.
            val item = listData[0].listFolder!![position]

            itemView.txtNameFolder.text = item.nameEn
            createAdapterItem(item, position)
        }

        private fun createAdapterItem(item: ListFolderBg, position: Int) {
            // A new nested adapter is built on every bind, replacing the one a recycled row held
            // before.
            val adapter = ItemCateAdapter(listData, position, itemClick = {
                itemClickData(it)
            })
            val mLayoutManager = LinearLayoutManager(itemView.context)
            mLayoutManager.orientation = RecyclerView.HORIZONTAL
            itemView.rcViewCateItem.layoutManager = mLayoutManager
            itemView.rcViewCateItem.adapter = adapter

            adapter.notifyDataSetChanged()
        }
    }
}
