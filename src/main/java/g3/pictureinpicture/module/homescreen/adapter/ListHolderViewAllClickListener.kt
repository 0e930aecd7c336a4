/*
 * Forwards a "view all" click to the adapter's onClickViewAll with the section model bound at
 * construction. The view and touch event are ignored.
 */
package g3.pictureinpicture.module.homescreen.adapter

import android.view.MotionEvent
import android.view.View

import g3.module.libclickanim.clickutils.OnCustomClickListener
import g3.pictureinpicture.module.homescreen.entities.MagicHomeDataModel

internal class ListHolderViewAllClickListener(
    private val adapter: MagicHomeRvAdapter,
    private val homeDataModel: MagicHomeDataModel
) :
    OnCustomClickListener {
    override fun onCustomClick(v: View?, event: MotionEvent?) {
        adapter.onClickViewAll.invoke(
            homeDataModel
        )
    }
}
