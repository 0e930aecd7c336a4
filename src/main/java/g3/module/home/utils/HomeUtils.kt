/*
 * Screen size lookup and pixel resizing of views.
 */
package g3.module.home.utils

import android.content.res.Resources
import android.util.DisplayMetrics
import android.view.View

class HomeUtils {

    fun getDisplayMetrics(): DisplayMetrics = Resources.getSystem().displayMetrics

    /**
     * Sizes are in pixels; the view must already have layout params, as it does after inflation
     * into a parent.
     */
    fun resizeViewByPixel(view: View, width: Int, height: Int) {
        view.layoutParams.width = width
        view.layoutParams.height = height
        view.requestLayout()
    }
}
