/*
 * Has the same signature as OnCustomClickListener but is a separate type, so one cannot stand in
 * for the other.
 */
package lib.mylibutils

import android.view.MotionEvent
import android.view.View

interface OnCustomClickListenerHome {
    fun OnCustomClick(v: View?, event: MotionEvent?)
}
