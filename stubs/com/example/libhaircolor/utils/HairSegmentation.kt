// Stand-in for the hair segmentation model: no served package finds hair, so the dark pixels of
// the upper part of the photo are taken as hair.
package com.example.libhaircolor.utils

import android.graphics.Bitmap
import android.graphics.Color

object HairSegmentation {
    private const val MAX_LUMA = 90
    private const val TOP_PART = 0.6f

    /**
     * The "out" bitmap DrawHairColorView.setBitmap takes: same size as the photo, opaque where
     * there is no hair and transparent on the hair.
     */
    fun maskOutHair(bitmap: Bitmap): Bitmap {
        val w = bitmap.width
        val h = bitmap.height
        val pix = IntArray(w * h)
        bitmap.getPixels(pix, 0, w, 0, 0, w, h)
        val limitY = (h * TOP_PART).toInt()
        for (y in 0 until h) for (x in 0 until w) {
            val c = pix[y * w + x]
            val luma = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000
            val isHair = y < limitY && Color.alpha(c) > 0 && luma < MAX_LUMA
            pix[y * w + x] = if (isHair) Color.TRANSPARENT else Color.BLACK
        }
        return Bitmap.createBitmap(pix, w, h, Bitmap.Config.ARGB_8888)
    }
}
