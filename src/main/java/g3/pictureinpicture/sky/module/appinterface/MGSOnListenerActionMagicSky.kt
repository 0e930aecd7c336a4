package g3.pictureinpicture.sky.module.appinterface

import android.graphics.Bitmap

/**
 * Actions of the sky tool; the lock dialog is optional.
 */
abstract class MGSOnListenerActionMagicSky {
    abstract fun onClickApply(bitmap: Bitmap?)
    abstract fun onClickCancel()
    open fun onShowDialogLock() {
    }
}
