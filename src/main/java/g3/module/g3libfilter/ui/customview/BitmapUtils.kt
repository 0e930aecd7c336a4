package g3.module.g3libfilter.ui.customview

import android.graphics.Bitmap
import android.graphics.Matrix

object BitmapUtils {
    /**
     * Stretches bm to newWidth x newHeight; returns bm as it is when it is null or a side is not positive.
     */
    fun getResizedBitmap(bm: Bitmap?, newHeight: Int, newWidth: Int): Bitmap? {
        if (bm == null || newHeight <= 0 || newWidth <= 0) {
            return bm
        }
        val matrix = Matrix()
        matrix.postScale(newWidth.toFloat() / bm.width, newHeight.toFloat() / bm.height)
        return Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, matrix, true)
    }
}
