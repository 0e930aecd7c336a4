package nv.photoediting.backgroundchanger.utils

import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.Log

class FindImage {

    /**
     * The transposed alpha grid lets the column scan and row scan share indexing. The result holds
     * the bounding box of pixels with nonzero alpha (width and height are its size), or is
     * empty when none exist.
     */
    fun findPointImage(bitmap: Bitmap): ArrayList<PointBitmap> {
        val w = bitmap.width
        val h = bitmap.height
        val pix = IntArray(w * h)
        bitmap.getPixels(pix, 0, w, 0, 0, w, h)
        val array = Array(w) { IntArray(h) }
        for (y in 0 until h) for (x in 0 until w) {
            val index = y * w + x
            val alpha = Color.alpha(pix[index])
            array[x][y] = alpha
        }
        val pointXW: ArrayList<Int> = ArrayList()
        val pointYH: ArrayList<Int> = ArrayList()
        val pointBitmaps = ArrayList<PointBitmap>()
        // break leaves only the inner loop, so every column holding a visible pixel is recorded in
        // order.
        for (x in 0 until w) for (y in 0 until h) {
            if (array[x][y] > 0) {
                pointXW.add(x)
                break
            }
        }
        for (y in 0 until h) for (x in 0 until w) {
            if (array[x][y] > 0) {
                pointYH.add(y)
                break
            }
        }
        if (pointXW.size > 0) {
            pointBitmaps.add(
                PointBitmap(
                    startX = pointXW[0],
                    startY = pointYH[0],
                    width = pointXW[pointXW.size - 1] - pointXW[0] + 1,
                    height = pointYH[pointYH.size - 1] - pointYH[0] + 1
                )
            )
        }
        return pointBitmaps
    }

    /**
     * Returns true once visible pixels reach percentNeedCheck percent.
     */
    fun hasVisiblePixels(bitmap: Bitmap, percentNeedCheck: Int = 2): Boolean {
        val w = bitmap.width
        val h = bitmap.height
        val size = w * h
        val amount = size / 4
        val pix = IntArray(size)
        bitmap.getPixels(pix, 0, w, 0, 0, w, h)
        var count = 0
        // Only every second row and column is sampled, so the count is divided by a quarter of the
        // pixel total. For 100x100 with the default 2, 50 visible samples return true.
        for (y in 0 until h step 2) for (x in 0 until w step 2) {
            val index = y * w + x
            val alpha = Color.alpha(pix[index])
            if (alpha > 0) {
                count++
                val percentTmp = (count * 100) / amount
                if (percentTmp >= percentNeedCheck) {
                    Log.d("percentTmp", "TRUE")
                    return true
                }
            }
        }
        Log.d("percentTmp", "FALSE")
        return false
    }

    /**
     * Softens the edge of the visible area: the alpha is blurred by radius and the pixels keep
     * their colours, so the edge fades inward.
     */
    fun feather(bitmap: Bitmap, radius: Int): Bitmap {
        val alpha = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val paint = Paint()
        paint.maskFilter = BlurMaskFilter(radius.toFloat(), BlurMaskFilter.Blur.NORMAL)
        Canvas(alpha).drawBitmap(bitmap.extractAlpha(), 0f, 0f, paint)
        val result = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        paint.maskFilter = null
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        Canvas(result).drawBitmap(alpha, 0f, 0f, paint)
        return result
    }

    data class PointBitmap(
        val startX: Int,
        val startY: Int,
        val width: Int,
        val height: Int
    )
}
