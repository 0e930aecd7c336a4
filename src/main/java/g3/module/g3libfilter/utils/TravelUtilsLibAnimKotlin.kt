package g3.module.g3libfilter.utils

import android.view.View
import g3.module.g3libfilter.ui.appinterface.OnCustomClickListener
import lib.mylibutils.setOnTouchScale

object TravelUtilsLibAnimKotlin {
    /** Shrinks the view while pressed; a release on the view is a click, one outside it is not. */
    fun setOnCustomTouchViewScaleNotOther(view: View, listener: OnCustomClickListener) =
        setOnTouchScale(view, true) { v, event -> listener.onCustomClick(v, event) }
}
