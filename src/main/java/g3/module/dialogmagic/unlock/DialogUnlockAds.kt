package g3.module.dialogmagic.unlock

import android.app.Dialog
import android.content.Context
import android.view.Window
import com.lorrezo.R
import kotlinx.android.synthetic.main.dialog_unlock_ads.*

/**
 * Offers the rewarded video for a locked item. Watch runs onClickWatchVideo and leaves the dialog
 * open (the caller dismisses it after the video); Close dismisses it and runs onClickClose; back or
 * a tap outside cancels it and runs onCancel.
 */
class DialogUnlockAds(
    context: Context,
    onClickWatchVideo: () -> Unit,
    onClickClose: () -> Unit,
    onCancel: () -> Unit
) : Dialog(context) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_unlock_ads)
        dialogUnlockWatch.setOnClickListener { onClickWatchVideo() }
        dialogUnlockClose.setOnClickListener {
            dismiss()
            onClickClose()
        }
        setOnCancelListener { onCancel() }
    }

    // Names the locked tool in the dialog; returns the dialog to be shown.
    fun setNameTool(nameTool: String): DialogUnlockAds {
        dialogUnlockTitle.text = context.getString(R.string.dialog_unlock_title, nameTool)
        return this
    }
}
