/*
 * Glide and Matrix helpers that load a photo, or mirror or rotate one through Bitmap.createBitmap.
 */
package com.lorrezo.magic.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

object BitmapUtils {
    /**
     * Loads the photo at its own size; the callback runs on the main thread, only on success.
     */
    fun loadBitmap(context: Context, path: String, onLoaded: (Bitmap) -> Unit) {
        Glide.with(context)
            .asBitmap()
            .load(path)
            .into(object : CustomTarget<Bitmap>() {
                // A failed load never calls onLoaded.
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    onLoaded(resource)
                }

                // The bitmap isn't held here, so nothing needs releasing.
                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

    fun createFlippedBitmap(source: Bitmap, xFlip: Boolean, yFlip: Boolean): Bitmap {
        val matrix = Matrix()
        // -1 mirrors an axis; createBitmap shifts the result back into place, so both flips equal
        // a 180° turn.
        matrix.postScale(if (xFlip) -1f else 1f, if (yFlip) -1f else 1f)
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
    }

    fun rotate(source: Bitmap, degrees: Float): Bitmap {
        val matrix = Matrix()
        // At 90° a 100x50 photo becomes 50x100; other angles grow to the rotated bounds.
        matrix.postRotate(degrees)
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
    }
}
