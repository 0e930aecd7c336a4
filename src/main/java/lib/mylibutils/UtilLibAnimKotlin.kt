package lib.mylibutils

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

class UtilLibAnimKotlin {
    companion object {
        /** Shrinks the view while pressed; the click comes on release, wherever the finger is. */
        fun View.setOnCustomTouchViewScale(listener: OnCustomClickListener) =
            setOnTouchScale(this, false) { v, event -> listener.OnCustomClick(v, event) }

        /** As setOnCustomTouchViewScale, but a release outside the view is no click. */
        fun setOnCustomTouchViewScaleNotOther(view: View, listener: OnCustomClickListener) =
            setOnTouchScale(view, true) { v, event -> listener.OnCustomClick(v, event) }

        /** Down, up, a move out of the view and any other action each go to their own callback. */
        @SuppressLint("ClickableViewAccessibility")
        fun View.setOnCustomTouchView(listener: OnCustomTouchListener) {
            setOnTouchListener { v, event ->
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> listener.OnCustomTouchDown(v, event)
                    MotionEvent.ACTION_UP -> listener.OnCustomTouchUp(v, event)
                    MotionEvent.ACTION_MOVE -> if (!isInside(v, event)) listener.OnCustomTouchMoveOut(v, event)
                    else -> listener.OnCustomTouchOther(v, event)
                }
                true
            }
        }
    }
}

private const val SCALE_PRESSED = 0.9f
private const val DURATION_SCALE = 100L

/**
 * The touch-scale behind every module's helpers: the view shrinks on down and comes back on up or
 * cancel; up calls onClick, and with notOther only when the finger is still on the view.
 */
@SuppressLint("ClickableViewAccessibility")
internal fun setOnTouchScale(view: View, notOther: Boolean, onClick: (View, MotionEvent) -> Unit) {
    view.setOnTouchListener { v, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> v.animate().scaleX(SCALE_PRESSED).scaleY(SCALE_PRESSED).setDuration(DURATION_SCALE).start()
            MotionEvent.ACTION_UP -> {
                v.animate().scaleX(1f).scaleY(1f).setDuration(DURATION_SCALE).start()
                if (!notOther || isInside(v, event)) onClick(v, event)
            }
            MotionEvent.ACTION_CANCEL -> v.animate().scaleX(1f).scaleY(1f).setDuration(DURATION_SCALE).start()
        }
        true
    }
}

private fun isInside(v: View, event: MotionEvent) =
    event.x >= 0 && event.y >= 0 && event.x <= v.width && event.y <= v.height
