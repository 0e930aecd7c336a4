/*
 * A single shared instance checks the network state and opens app store pages through view
 * intents. showDetailApp goes through actionView twice at most. It tries the store app's scheme
 * first, and only when no activity can handle that intent does it retry with the store's web
 * address.
 */
package mylibsutil.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri

class UtilLib private constructor() {

    fun haveNetworkConnection(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // True only when an active network exists and reports itself connected; with no active
        // network the safe call yields null, which compares as false.
        return manager.activeNetworkInfo?.isConnected == true
    }

    /** Opens the app's page in the store, or on the store's web site where no store app is. */
    fun showDetailApp(context: Context, packageName: String) {
        try {
            actionView(context, "market://details?id=$packageName")
        } catch (e: ActivityNotFoundException) {
            actionView(context, "https://play.google.com/store/apps/details?id=$packageName")
        }
    }

    fun actionView(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    companion object {
        private val instance = UtilLib()

        fun getInstance(): UtilLib = instance
    }
}
