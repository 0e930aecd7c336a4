/*
 * Shows the numbered images of one background category in a horizontal row and passes the tapped
 * image's URL to itemClick. Each URL is assembled from fields of the first DataBackgroundChanger
 * and the category at positionCate. The item count comes from that category's totalFile.
 */
package nv.photoediting.backgroundchanger.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_data_cate.view.*
import nv.photoediting.backgroundchanger.R
import nv.photoediting.backgroundchanger.data.entities.DataBackgroundChanger

class ItemCateAdapter(
    private val listData: ArrayList<DataBackgroundChanger>,
    private val positionCate: Int,
    private val itemClick: (String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_data_cate, parent, false)
        return BgHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BgHolder) {
            holder.container(position)
        }
    }

    inner class BgHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LayoutContainer {
        override val containerView: View
            get() = itemView

        fun container(position: Int) {
            // The category is fixed by positionCate for the whole adapter; only the image number
            // changes with position.
            val item = listData[0].listFolder?.get(positionCate)
            // Images are numbered from 1, so adapter position 0 maps to 1.jpg.
            val imgNumber = position + 1
            // The path between startLink and endLink is rootFolder, the folder name and the file
            // name, joined with %2F, the URL-encoded slash; for rootFolder R, folder F and
            // position 2 the middle part is R%2FF%2F3.jpg.
            val link =
                listData[0].startLink + listData[0].rootFolder + "%2F" + item!!.nameFolder + "%2F" + "$imgNumber" + ".jpg" + listData[0].endLink
            Glide.with(itemView.context).load(link)
                .override(200, 200)
                .into(itemView.imgItemBg)

            // The same URL used for loading is handed to itemClick.
            itemView.setOnClickListener {
                itemClick(link)
            }
        }
    }

    override fun getItemCount(): Int {
        // Throws if listData is empty, or if listFolder, the category at positionCate or its
        // totalFile is null.
        return listData[0].listFolder?.get(positionCate)!!.totalFile!!
    }
}
