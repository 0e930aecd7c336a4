package g3.module.libstickermagic.appinterface

import android.graphics.Bitmap

/**
 * Actions of the sticker and text tools.
 */
interface OnListenerOnlySticker {
    fun onClickApply(bitmap: Bitmap?)
    fun onClickClose(bitmap: Bitmap?)
    fun onPickImage()
    fun onShowDialogLock()
}
