/*
 * Sends a click on the VIP holder to the adapter's onClickVip callback. The clicked view and
 * motion event are not used.
 */
package g3.pictureinpicture.module.homescreen.adapter

import android.view.MotionEvent
import android.view.View

import g3.module.libclickanim.clickutils.OnCustomClickListener

internal class VipHolderClickListener(private val adapter: MagicHomeRvAdapter) :
    OnCustomClickListener {
    override fun onCustomClick(v: View?, event: MotionEvent?) {
        adapter.onClickVip.invoke()
    }
}
