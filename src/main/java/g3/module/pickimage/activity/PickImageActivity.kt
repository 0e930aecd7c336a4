/*
 * Lets the user tap images in a three-column grid and hands the chosen paths back to the caller.
 * onCreate scans the folders once and passes the adapter the same listSelected it edits in the tap
 * callback. The adapter reads that list only when it binds, so each tap ends by rebinding the
 * grid.
 */
package g3.module.pickimage.activity

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.lorrezo.R
import g3.module.pickimage.adapter.PickImageAdapter
import kotlinx.android.synthetic.main.activity_pick_image.*
import java.io.File

/**
 * Photo picker: the image files of the device's DCIM and Pictures folders, newest first. Returns
 * KEY_GET_IMAGE = [path] with RESULT_OK, at most maxImage photos; back cancels.
 */
open class PickImageActivity : AppCompatActivity() {
    companion object {
        const val KEY_GET_IMAGE = "KEY_GET_IMAGE"
        /**
         * Kept in the companion, so every instance shares it. It is read in onCreate and on each
         * tap, so setMaxNumber must run before the picker starts; 1 or less means single mode.
         */
        var maxImage = 1
            private set

        fun setMaxNumber(number: Int) {
            maxImage = number
        }

        /** The image files under the given folders, newest first. */
        fun findImages(vararg folders: File): List<String> = folders.flatMap { it.walk().toList() }
            .filter { it.isFile && it.extension.lowercase() in listOf("jpg", "jpeg", "png", "webp") }
            .sortedByDescending { it.lastModified() }.map { it.absolutePath }
    }

    private val listSelected = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pick_image)
        val listImage = findImages(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        )
        tvEmptyPickImage.visibility = if (listImage.isEmpty()) View.VISIBLE else View.GONE
        btnDonePickImage.visibility = if (maxImage > 1) View.VISIBLE else View.GONE
        // A tap on Done with nothing chosen is ignored, so RESULT_OK always carries at least one
        // path.
        btnDonePickImage.setOnClickListener { if (listSelected.isNotEmpty()) returnImages() }
        rcViewPickImage.layoutManager = GridLayoutManager(this, 3)
        rcViewPickImage.adapter = PickImageAdapter(listImage, listSelected) { path ->
            when {
                // In single mode the first tap adds the path and returns right away, with no Done
                // button.
                maxImage <= 1 -> listSelected.add(path).also { returnImages() }
                // A second tap on a chosen path removes it. A new path is added only while fewer
                // than maxImage are chosen, so with maxImage 3 a fourth pick is ignored.
                listSelected.contains(path) -> listSelected.remove(path)
                listSelected.size < maxImage -> listSelected.add(path)
            }
            // The whole grid is rebound so that each frame follows the changed list.
            rcViewPickImage.adapter?.notifyDataSetChanged()
        }
    }

    private fun returnImages() {
        // The paths are returned in the order they were tapped.
        setResult(RESULT_OK, Intent().putStringArrayListExtra(KEY_GET_IMAGE, listSelected))
        finish()
    }

    override fun onBackPressed() {
        setResult(RESULT_CANCELED)
        finish()
    }
}
