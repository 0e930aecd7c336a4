/*
 * Forwards a custom click on a banner container to the adapter's onClickBanner callback, passing
 * along the data model fixed when this listener was constructed.
 */
package g3.pictureinpicture.module.homescreen.adapter

import android.view.MotionEvent
import android.view.View
import g3.module.libclickanim.clickutils.OnCustomClickListener
import g3.pictureinpicture.module.homescreen.entities.MagicHomeDataModel

class ContainerBannerClickListener(private val adapter : MagicHomeRvAdapter,private val homeDataModel: MagicHomeDataModel) :
    OnCustomClickListener {
    override fun onCustomClick(view: View?, motionEvent: MotionEvent?) {
        adapter.onClickBanner.invoke(homeDataModel)
    }
}
