// Stand-in for the person segmentation SDK, which no served package provides: it cuts the person out
// with a plain heuristic instead of a model. The background colour is the mean of the photo's border;
// a pixel belongs to the person when it lies in the centred ellipse (80% x 95% of the photo) and its
// colour differs enough from that background. The result is delivered at once, on the calling thread.
package nv.module.changebackgroundsdk.activity.imageseg

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import kotlin.math.abs

class CutBodySDK(context: Context, private val onCutOut: (Bitmap) -> Unit) {

    /**
     * Hands onCutOut the photo's pixels where the person is, transparent everywhere else.
     */
    fun onCreate(bitmap: Bitmap) {
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        var r = 0L
        var g = 0L
        var b = 0L
        var count = 0
        for (y in 0 until h) for (x in 0 until w) {
            if (x == 0 || y == 0 || x == w - 1 || y == h - 1) {
                val c = pixels[y * w + x]
                r += Color.red(c)
                g += Color.green(c)
                b += Color.blue(c)
                count++
            }
        }
        val bgR = (r / count).toInt()
        val bgG = (g / count).toInt()
        val bgB = (b / count).toInt()
        val cx = w / 2f
        val cy = h / 2f
        val rx = w * 0.4f
        val ry = h * 0.475f
        for (y in 0 until h) for (x in 0 until w) {
            val i = y * w + x
            val c = pixels[i]
            val dx = (x - cx) / rx
            val dy = (y - cy) / ry
            val distance = abs(Color.red(c) - bgR) + abs(Color.green(c) - bgG) + abs(Color.blue(c) - bgB)
            if (dx * dx + dy * dy > 1f || distance < DIFFERENCE) {
                pixels[i] = Color.TRANSPARENT
            }
        }
        val cutOut = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        cutOut.setPixels(pixels, 0, w, 0, 0, w, h)
        onCutOut(cutOut)
    }

    companion object {
        // The summed RGB difference from the background colour above which a pixel is the person.
        private const val DIFFERENCE = 90
    }
}
