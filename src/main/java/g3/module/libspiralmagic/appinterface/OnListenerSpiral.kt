package g3.module.libspiralmagic.appinterface

import android.graphics.Bitmap

/**
 * Actions of the spiral tool; onClickFocus asks to refine the cut-out.
 */
interface OnListenerSpiral {
    fun onClickApply(bitmap: Bitmap?)
    fun onClickCancel()
    fun onClickFocus(bitmap: Bitmap?)
    fun onShowDialogLock()
}
