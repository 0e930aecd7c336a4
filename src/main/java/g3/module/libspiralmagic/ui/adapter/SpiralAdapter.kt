/*
 * Binds a row of spiral thumbnails with a lock badge and a selection mark, and the caller's
 * isLocked decides the lock on each bind and again on each tap. An unlocked tap moves the mark
 * through setPositionSelect, which redraws just the old and new rows, and then calls onClickItem.
 */
package g3.module.libspiralmagic.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.lorrezo.R

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_filter_image.view.*

import nv.photoediting.backgroundchanger.data.entities.DataBg

/**
 * The spirals of all folders in one row, on the thumbnail item of the filter tool (image, lock,
 * selection). A tap on a locked spiral asks for the unlock; a tap on another selects it.
 */
class SpiralAdapter(
    private val listSpiral: ArrayList<DataBg>,
    private val isLocked: (DataBg) -> Boolean,
    private val onClickItem: (DataBg) -> Unit,
    private val onClickLock: (DataBg) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * -1 means no spiral is selected, so at first no row shows the mark.
     */
    private var positionSelect = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_filter_image, parent, false)
        return SpiralHolder(view)
    }

    override fun getItemCount(): Int {
        return listSpiral.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SpiralHolder) {
            holder.container(position, listSpiral[position])
        }
    }

    /**
     * -1 selects nothing.
     */
    fun setPositionSelect(position: Int) {
        val lastSelect = positionSelect
        positionSelect = position
        notifyItemChanged(lastSelect)
        notifyItemChanged(position)
    }

    inner class SpiralHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        fun container(position: Int, item: DataBg) {
            Glide.with(containerView.context).load(item.linkImage).override(200, 200)
                .into(containerView.imgItemFilter)
            // Glide loads the thumbnail at 200 by 200, and the badge follows isLocked as it stood
            // at bind time.
            containerView.imgLockFilter.visibility = if (isLocked(item)) View.VISIBLE else View.GONE
            containerView.viewSelectFilter.visibility = if (position == positionSelect) View.VISIBLE else View.GONE
            containerView.setOnClickListener {
                // The lock is asked again at tap time, so an unlock granted since binding takes
                // effect without a redraw.
                if (isLocked(item)) {
                    onClickLock(item)
                } else {
                    setPositionSelect(position)
                    onClickItem(item)
                }
            }
        }
    }
}
