package g3.pictureinpicture.module.homescreen.adapter

import android.os.Handler
import android.os.Looper
import com.makeramen.roundedimageview.RoundedImageView
import g3.pictureinpicture.module.homescreen.R
import java.util.TimerTask

// Shows the next bitmap of the hair banner, wrapping back to the first one.
class ContainerBannerHairSwitchTask(private val holder: MagicHomeRvAdapter.BannerHolder,private val adapter : MagicHomeRvAdapter) :
    TimerTask() {
    override fun run() {
        // A TimerTask runs on the timer's background thread, so the index and the view are
        // touched on the main looper.
        Handler(Looper.getMainLooper()).post {
            // Wraps at the last index, so with three bitmaps successive timer ticks show positions 1,
            // 2, 0, 1.
            if (holder.mPositionHair == adapter.mHomeDataBannerHair.listBitmap.size - 1) {
                holder.mPositionHair = 0
            } else {
                holder.mPositionHair += 1
            }
            holder.containerView.findViewById<RoundedImageView>(R.id.homeItemBannerHairImgRoot).setImageBitmap(
                adapter.mHomeDataBannerHair.listBitmap[holder.mPositionHair]
            )
        }
    }

}
