package g3.module.g3libfilter.ui.view

import android.app.Dialog
import android.content.Context

/**
 * The filter's save dialog; FilterBeautyView keeps a slot for it but never opens one.
 */
class SaveDialogFilterV3(context: Context) : Dialog(context)
