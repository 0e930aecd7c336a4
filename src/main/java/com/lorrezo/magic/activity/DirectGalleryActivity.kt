/*
 * Finds the folder's images with PickImageActivity.findImages and shows them in a three-column
 * grid, with an empty notice when there are none. A tap loads that image into the large view with
 * Glide. Back hides the large view before it lets the activity close.
 */
package com.lorrezo.magic.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.lorrezo.R
import g3.module.pickimage.activity.PickImageActivity
import g3.module.pickimage.adapter.PickImageAdapter
import kotlinx.android.synthetic.main.activity_gallery.*
import java.io.File

/**
 * Gallery of the folder given as INTENT_KEY_PATH_FOLDER: a grid, and a tapped photo shown large
 * until back.
 */
class DirectGalleryActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery)
        val folder = intent.getStringExtra("INTENT_KEY_PATH_FOLDER") ?: ""
        val listImage = PickImageActivity.findImages(File(folder))
        tvEmptyGallery.visibility = if (listImage.isEmpty()) View.VISIBLE else View.GONE
        rcViewGallery.layoutManager = GridLayoutManager(this, 3)
        rcViewGallery.adapter = PickImageAdapter(listImage, listOf()) { path ->
            Glide.with(this).load(path).into(imgLargeGallery)
            imgLargeGallery.visibility = View.VISIBLE
        }
    }

    override fun onBackPressed() {
        // While the large view is showing, back only hides it. The next press leaves the activity.
        if (imgLargeGallery.visibility == View.VISIBLE) {
            imgLargeGallery.visibility = View.GONE
        } else {
            super.onBackPressed()
        }
    }
}
