package g3.module.home.dialog

import android.app.Dialog
import android.content.Context

// Held by SaveActivity for its subclass; back on the save screen closes it without asking.
class DialogBackSave(context: Context) : Dialog(context)
