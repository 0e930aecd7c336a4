/*
 * Hides the status bar of the given activity's window by setting its full-screen window flag.
 */
package mylibsutil.util

import android.app.Activity
import android.view.WindowManager

object UtilActivity {
    fun requestFullScreen(activity: Activity) {
        activity.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }
}
