/*
 * Callback for a touch that counts as a click, given its view and event.
 */
package g3.module.g3libfilter.ui.appinterface

import android.view.MotionEvent
import android.view.View

interface OnCustomClickListener {
    fun onCustomClick(view: View, event: MotionEvent)
}
