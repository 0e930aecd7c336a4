package g3.module.dialogmagic

import android.app.Dialog
import android.content.Context
import android.view.Window
import com.lorrezo.R
import kotlinx.android.synthetic.main.dialog_back_app.*

// Asks before leaving the editor; Yes closes the dialog and runs onClickYes, No only closes it.
class DialogBackApp(context: Context, onClickYes: () -> Unit) : Dialog(context) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_back_app)
        dialogBackAppNo.setOnClickListener { dismiss() }
        dialogBackAppYes.setOnClickListener {
            dismiss()
            onClickYes()
        }
    }
}
