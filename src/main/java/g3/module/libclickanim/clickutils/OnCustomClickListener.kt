/*
 * Callback for a touch that counts as a click; the view and event may be null.
 */
package g3.module.libclickanim.clickutils

import android.view.MotionEvent
import android.view.View

interface OnCustomClickListener {
    fun onCustomClick(v: View?, event: MotionEvent?)
}
