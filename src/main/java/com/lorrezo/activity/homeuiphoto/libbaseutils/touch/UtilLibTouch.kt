/*
 * Adapts setOnTouchScale to OnCustomClickListenerHome and passes the view and event through, both
 * as an extension and as a plain function.
 */
package com.lorrezo.activity.homeuiphoto.libbaseutils.touch

import android.view.View
import lib.mylibutils.OnCustomClickListenerHome
import lib.mylibutils.setOnTouchScale

class UtilLibTouch {
    companion object {
        /** Shrinks the view while pressed; the click comes on release. */
        fun View.setOnCustomTouchViewScale(listener: OnCustomClickListenerHome) =
            setOnTouchScale(this, false) { v, event -> listener.OnCustomClick(v, event) }

        /**
         * Its own JVM name avoids a clash with the extension, which has the same compiled
         * signature.
         */
        @JvmName("setOnCustomTouchViewScaleOf")
        fun setOnCustomTouchViewScale(view: View, listener: OnCustomClickListenerHome) =
            view.setOnCustomTouchViewScale(listener)
    }
}
