/*
 * A callback with no arguments, bound to one BeautyEditorActivity. When invoked, it first closes
 * the activity's unlock dialog. It then checks six editor panels by their visibility and asks each
 * visible panel to reload its items. Each check stands alone, so several panels can refresh in one
 * call, and hidden panels are left as they are.
 */
package com.lorrezo.magic.beauty

import android.view.View.VISIBLE
import android.widget.RelativeLayout

import com.example.libhaircolor.view.HairColorMagicView
import com.lorrezo.R

import g3.module.g3libfilter.ui.view.FilterBeautyView
import g3.module.libspiralmagic.ui.customview.SpiralCustomView
import g3.module.libstickermagic.ui.OnlyStickerMagicView
import g3.module.libstickermagic.ui.OnlyTextMagicView
import g3.pictureinpicture.sky.module.ui.customview.MagicSkyView

// Dismisses the unlock dialog and refreshes the items of whichever panels are visible.
class DialogLockUpdateAction(
    private val activity: BeautyEditorActivity,
) : () -> Unit {
    override fun invoke() {
        // The safe call skips the dismiss when the activity holds no dialog, and the panel checks
        // below still run.
        activity.dialogUnlockAds?.dismiss()
        if (activity.findViewById<FilterBeautyView>(R.id.filterBeautyView).visibility == VISIBLE) {
            activity.findViewById<FilterBeautyView>(R.id.filterBeautyView).updateItemCate()
        }
        // The sticker and text panels are judged by the visibility of their wrapping layout, but
        // updateItem is called on a separate root view inside it.
        if (activity.findViewById<RelativeLayout>(R.id.onlyStickerMagicViewLayout).visibility == VISIBLE) {
            activity.findViewById<OnlyStickerMagicView>(R.id.onlyStickerMagicViewRoot).updateItem()
        }
        if (activity.findViewById<RelativeLayout>(R.id.onlyTextMagicViewLayout).visibility == VISIBLE) {
            activity.findViewById<OnlyTextMagicView>(R.id.onlyTextMagicViewRoot).updateItem()
        }
        if (activity.findViewById<MagicSkyView>(R.id.mSkyCustomView).visibility == VISIBLE) {
            activity.findViewById<MagicSkyView>(R.id.mSkyCustomView).updateItemCate()
        }
        if (activity.findViewById<SpiralCustomView>(R.id.mSpiralCustomView).visibility == VISIBLE) {
            activity.findViewById<SpiralCustomView>(R.id.mSpiralCustomView).updateItemCate()
        }
        if (activity.findViewById<HairColorMagicView>(R.id.hairColorView).visibility == VISIBLE) {
            activity.findViewById<HairColorMagicView>(R.id.hairColorView).updateItemCate()
        }
    }
}
