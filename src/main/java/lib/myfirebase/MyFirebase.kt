package lib.myfirebase

import android.content.Context
import android.util.Log

/** Analytics events; with no analytics service here they are logged. */
object MyFirebase {
    fun sendEvent(context: Context, event: String) {
        Log.d("MyFirebase", "event=$event")
    }
}
