/*
 * Crop tool callbacks: the cut photo on apply, or closing.
 */
package g3.module.cropmagic.ui.listener

import android.graphics.Bitmap

interface ICropListener {
    fun onApplyCrop(bitmap: Bitmap)
    fun onClose()
}
