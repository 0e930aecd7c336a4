/*
 * Binds a flat list of filter thumbnails with a lock badge and a selection mark, and routes taps
 * to the caller's callbacks. The lock is worked out again on every bind and every tap from the
 * folder type, the flags in UtilsCateFilterNew and the folder's unlock time in TimeAdsManage.
 * updateUnlock and updateItemCate redraw every row after any of these change.
 */
package g3.module.g3libfilter.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import g3.module.dialogmagic.unlock.TimeAdsManage
import g3.module.g3libfilter.R
import g3.module.g3libfilter.data.entities.DataAllFilter
import g3.module.g3libfilter.utils.UtilsCateFilterNew

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_filter_image.view.*

/**
 * The filter thumbnails of all folders in one row. A tap on a locked file asks for the unlock; a
 * tap on another file applies it; a tap on the selected file reports 1 to onClickSelected (0
 * otherwise).
 */
class FilterListImageAdapter(
    private val listFilter: ArrayList<DataAllFilter>,
    private val onClickItem: (DataAllFilter?, Int) -> Unit,
    private val updatePosition: (String) -> Unit,
    private val onClickSelected: (Int) -> Unit,
    private val onClickLock: (DataAllFilter, Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // Stays -1 until the first tap or setPositionSelect, so at first no row shows the selection
    // mark.
    private var positionSelect = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_filter_image, parent, false)
        return FilterHolder(view)
    }

    override fun getItemCount(): Int {
        return listFilter.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FilterHolder) {
            holder.container(position, listFilter[position])
        }
    }

    // Redraws only the old and new rows, so the mark moves without a full rebind.
    fun setPositionSelect(position: Int) {
        val lastSelect = positionSelect
        positionSelect = position
        notifyItemChanged(lastSelect)
        notifyItemChanged(position)
    }

    fun updateItemCate(position: Int) {
        // Every file of the unlocked folder changes, not only the tapped one.
        notifyDataSetChanged()
    }

    fun updateUnlock() {
        notifyDataSetChanged()
    }

    private fun isLocked(item: DataAllFilter): Boolean {
        // A folder counts as unlocked by its own video while its stored time is under an hour old,
        // and checkShowUnlockAds deletes an expired time, so a bind can clear it. Example: an
        // "ads" folder unlocked 30 minutes ago shows no lock even without premium.
        return UtilsCateFilterNew.isLocked(item.typeFolder, !TimeAdsManage.getInstance().checkShowUnlockAds(item.nameFolder))
    }

    inner class FilterHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        fun container(position: Int, item: DataAllFilter) {
            // Runs for every bound row, so the caller hears the folder of each row as it scrolls
            // into view.
            updatePosition(item.nameFolder)
            Glide.with(containerView.context).load(item.linkFilter).override(200, 200)
                .into(containerView.imgItemFilter)
            containerView.imgLockFilter.visibility = if (isLocked(item)) View.VISIBLE else View.GONE
            containerView.viewSelectFilter.visibility = if (position == positionSelect) View.VISIBLE else View.GONE
            containerView.setOnClickListener {
                when {
                    // The lock is checked again at tap time, so one that expired after binding
                    // still blocks.
                    isLocked(item) -> onClickLock(item, position)
                    position == positionSelect -> onClickSelected(1)
                    else -> {
                        setPositionSelect(position)
                        onClickItem(item, position)
                        onClickSelected(0)
                    }
                }
            }
        }
    }
}
