package com.example.libhaircolor.utils

import android.graphics.Bitmap
import android.graphics.Matrix

object HairUtils {

    /**
     * Scales bm to newWidth x newHeight (height comes first). A null bitmap or a non-positive size
     * returns the input unchanged.
     */
    fun getResizedBitmap(bm: Bitmap?, newHeight: Int, newWidth: Int): Bitmap? {
        if (bm == null || newHeight <= 0 || newWidth <= 0) return bm
        val matrix = Matrix()
        matrix.postScale(newWidth.toFloat() / bm.width, newHeight.toFloat() / bm.height)
        return Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, matrix, true)
    }
}
