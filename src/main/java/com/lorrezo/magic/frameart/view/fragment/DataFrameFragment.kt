/*
 * Shows a three-column grid of frame thumbnails read from the app's assets. addDataCreativeFrame
 * flattens the chosen categories into listItem, and addView hands in a shared ad view. Either may
 * come before the view exists, so each redraws only when view is non-null, and onViewCreated draws
 * whatever was stored. A tap reports the category folder and frame number to
 * HomeUiPhotoActivity.onClickItem.
 */
package com.lorrezo.magic.frameart.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lorrezo.R
import com.lorrezo.activity.home.ui.HomeFrame.HomeUiPhotoActivity
import com.lorrezo.magic.frameart.data.entities.FrameArt
import com.lorrezo.magic.frameart.data.entities.ListMagic
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.fragment_data_frame.*
import kotlinx.android.synthetic.main.item_data_frame.view.*

/**
 * A grid of the frames of one category (or of every category when isAllMagic). Data may arrive
 * before the view exists; it is shown once the view is created.
 */
class DataFrameFragment : Fragment() {
    // One entry per cell: a category and a frame index inside its listFrame.
    private val listItem = ArrayList<Pair<ListMagic, Int>>()
    private var isAllMagic = false
    private var viewAds: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_data_frame, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rcViewDataFrame.layoutManager = GridLayoutManager(context, 3)
        showData()
    }

    fun addDataCreativeFrame(listFrameArt: ArrayList<FrameArt>, position: Int, isAllMagic: Boolean) {
        // Only the first FrameArt is read; an empty list or a null listMagic throws.
        val listMagic = listFrameArt[0].listMagic!!
        this.isAllMagic = isAllMagic
        listItem.clear()
        // With isAllMagic all categories are flattened in order, e.g. categories of 2 and 3 frames
        // give 5 cells (A,0),(A,1),(B,0),(B,1),(B,2); otherwise only the one at position.
        for (magic in if (isAllMagic) listMagic else listOf(listMagic[position])) {
            magic.listFrame.indices.forEach { listItem.add(Pair(magic, it)) }
        }
        if (view != null) showData()
    }

    /**
     * Moves the ad view (shared by the pages, so first taken from viewAdsOld's page) into this page.
     */
    fun addView(viewAds: View, viewAdsOld: View) {
        (viewAdsOld.parent as? ViewGroup)?.removeView(viewAdsOld)
        this.viewAds = viewAds
        if (view != null) showData()
    }

    private fun showData() {
        // A view can have only one parent, so the ad leaves its current one first.
        viewAds?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            llAdsDataFrame.addView(it)
        }
        // A new adapter rebinds every cell from listItem.
        rcViewDataFrame.adapter = FrameItemAdapter()
    }

    inner class FrameItemAdapter : RecyclerView.Adapter<FrameItemAdapter.FrameHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FrameHolder {
            return FrameHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_data_frame, parent, false))
        }

        override fun getItemCount(): Int = listItem.size

        override fun onBindViewHolder(holder: FrameHolder, position: Int) {
            val (magic, index) = listItem[position]
            Glide.with(holder.containerView.context).load("file:///android_asset/${magic.listFrame[index]}")
                .into(holder.containerView.imgDataFrame)
            holder.containerView.setOnClickListener {
                // index + 1 makes the frame number 1-based.
                HomeUiPhotoActivity.onClickItem(magic.nameFolder, index + 1, magic)
                // Only the all-categories screen closes after a pick.
                if (isAllMagic) activity?.finish()
            }
        }

        inner class FrameHolder(override val containerView: View) :
            RecyclerView.ViewHolder(containerView), LayoutContainer
    }
}
