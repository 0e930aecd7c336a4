package g3.module.libstickermagic.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of the sticker and text tools (folders, stickers, quotes, fonts): rows of one layout, bound by
 * the caller.
 */
class StickerListAdapter(
    private val layout: Int,
    private val size: () -> Int,
    private val bind: (View, Int) -> Unit
) : RecyclerView.Adapter<StickerListAdapter.Holder>() {
    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(layout, parent, false))

    override fun getItemCount() = size()

    override fun onBindViewHolder(holder: Holder, position: Int) = bind(holder.itemView, position)
}
