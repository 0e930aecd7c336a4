/*
 * Click callback given the view and the event; the scale helpers in UtilLibAnimKotlin call it on
 * release.
 */
package lib.mylibutils

import android.view.MotionEvent
import android.view.View

interface OnCustomClickListener {
    fun OnCustomClick(v: View?, event: MotionEvent?)
}
