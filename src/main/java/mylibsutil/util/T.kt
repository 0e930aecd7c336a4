package mylibsutil.util

import android.content.Context
import android.widget.Toast

/** Short toasts that need no context from the caller: the running application's is used. */
object T {
    private val context: Context
        get() = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context

    fun show(resId: Int) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show()
    }
}
