/*
 * Caches the display's pixel width and height; both read 0 until init is called.
 */
package mylibsutil.util

import android.app.Activity

object SCREEN {
    var width = 0
    var height = 0

    fun init(activity: Activity) {
        val metrics = activity.resources.displayMetrics
        width = metrics.widthPixels
        height = metrics.heightPixels
    }
}
