package mylibsutil.util

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable

object UtilDialog {
    /** Makes the dialog's window background transparent, so only its layout shows. */
    fun setBackgroundTransparent(dialog: Dialog) {
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
