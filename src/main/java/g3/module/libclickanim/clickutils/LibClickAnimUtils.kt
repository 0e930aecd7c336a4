package g3.module.libclickanim.clickutils

import android.view.View
import lib.mylibutils.setOnTouchScale

object LibClickAnimUtils {
    /** Shrinks the view while pressed; a release on the view is a click, one outside it is not. */
    fun setOnCustomTouchViewScaleNotOther(view: View, listener: OnCustomClickListener) =
        setOnTouchScale(view, true) { v, event -> listener.onCustomClick(v, event) }
}
