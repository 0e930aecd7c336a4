package mylibsutil.util

import android.content.Context
import android.content.Intent
import android.net.Uri

object ExtraUtils {
    fun openBrowser(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /** Opens a mail to the developer, the app's package name as its subject. */
    fun feedBack(context: Context, email: String, packageName: String) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email"))
        intent.putExtra(Intent.EXTRA_SUBJECT, packageName)
        context.startActivity(intent)
    }
}
