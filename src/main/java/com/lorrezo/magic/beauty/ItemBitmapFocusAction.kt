/*
 * A callback that passes each Bitmap it receives to the activity's showSpiralFocus, with false as
 * the second argument.
 */
package com.lorrezo.magic.beauty

import android.graphics.Bitmap

class ItemBitmapFocusAction(
    private val activity: BeautyEditorActivity,
) : (Bitmap) -> Unit {
    override fun invoke(bm: Bitmap) {
        activity.showSpiralFocus(bm, false)
    }
}
