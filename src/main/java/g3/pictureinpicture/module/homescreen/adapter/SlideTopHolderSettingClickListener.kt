/*
 * Sends a click on the slide-top settings control to the adapter's onClickSetting, ignoring the
 * view and event.
 */
package g3.pictureinpicture.module.homescreen.adapter

import android.view.MotionEvent
import android.view.View

import g3.module.libclickanim.clickutils.OnCustomClickListener

internal class SlideTopHolderSettingClickListener(private val adapter: MagicHomeRvAdapter) :
    OnCustomClickListener {
    override fun onCustomClick(v: View?, event: MotionEvent?) {
        adapter.onClickSetting.invoke()
    }
}
