/*
 * Loads each path with Glide into the item's image and sets the item's selected state from the
 * shared list. Taps go to onClickImage with that item's path. The adapter never changes
 * listSelected, so whoever edits it must notify the adapter.
 */
package g3.module.pickimage.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lorrezo.R
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_pick_image.view.*

/** A grid of image files; the selected ones are framed. */
class PickImageAdapter(
    private val listImage: List<String>,
    private val listSelected: List<String>,
    private val onClickImage: (String) -> Unit
) : RecyclerView.Adapter<PickImageAdapter.ImageHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        return ImageHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_pick_image, parent, false))
    }

    override fun getItemCount(): Int = listImage.size

    override fun onBindViewHolder(holder: ImageHolder, position: Int) {
        val path = listImage[position]
        Glide.with(holder.containerView.context).load(path).into(holder.containerView.imgItemPick)
        // The selected state is read only while binding, so it goes stale until the item is bound
        // again.
        holder.containerView.isSelected = listSelected.contains(path)
        // The listener holds the path captured for this item, so a recycled holder reports the
        // image it now shows.
        holder.containerView.setOnClickListener { onClickImage(path) }
    }

    inner class ImageHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer
}
