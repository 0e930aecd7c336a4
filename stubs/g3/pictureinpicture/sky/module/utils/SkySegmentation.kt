// Stand-in for the sky segmentation model: no served package finds the sky, so the bright or blue
// pixels connected to the top edge of the photo are taken as sky.
package g3.pictureinpicture.sky.module.utils

import android.graphics.Bitmap
import android.graphics.Color

object SkySegmentation {
    private const val MIN_LUMA = 200
    private const val MIN_BLUE = 100

    /**
     * A mask the size of the photo: opaque on the sky, transparent elsewhere.
     */
    fun maskSky(bitmap: Bitmap): Bitmap {
        val w = bitmap.width
        val h = bitmap.height
        val pix = IntArray(w * h)
        bitmap.getPixels(pix, 0, w, 0, 0, w, h)
        val sky = BooleanArray(w * h)
        val queue = IntArray(w * h)
        var end = 0
        fun visit(p: Int) {
            if (!sky[p] && isSky(pix[p])) {
                sky[p] = true
                queue[end++] = p
            }
        }
        for (x in 0 until w) visit(x)
        var start = 0
        while (start < end) {
            val p = queue[start++]
            val x = p % w
            if (x > 0) visit(p - 1)
            if (x < w - 1) visit(p + 1)
            if (p >= w) visit(p - w)
            if (p < w * (h - 1)) visit(p + w)
        }
        for (i in pix.indices) pix[i] = if (sky[i]) Color.BLACK else Color.TRANSPARENT
        return Bitmap.createBitmap(pix, w, h, Bitmap.Config.ARGB_8888)
    }

    private fun isSky(c: Int): Boolean {
        val r = Color.red(c)
        val g = Color.green(c)
        val b = Color.blue(c)
        val luma = (r * 299 + g * 587 + b * 114) / 1000
        return Color.alpha(c) > 0 && (luma >= MIN_LUMA || (b > r && b >= g && b > MIN_BLUE))
    }
}
