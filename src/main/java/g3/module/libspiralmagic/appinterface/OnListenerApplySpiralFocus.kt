package g3.module.libspiralmagic.appinterface

import android.graphics.Bitmap

/**
 * Result of the focus view: the refined cut-out and the key the view was opened with.
 */
interface OnListenerApplySpiralFocus {
    fun onClickApply(bitmap: Bitmap?, key: String)
    fun onClickCancel()
}
