package g3.pictureinpicture.module.homescreen.adapter

import android.os.Handler
import android.os.Looper
import com.makeramen.roundedimageview.RoundedImageView
import g3.pictureinpicture.module.homescreen.R
import java.util.TimerTask

// Shows the next bitmap of the second filter banner, wrapping back to the first one.
class ContainerBannerFilterSwitchTask(private val holder: MagicHomeRvAdapter.BannerHolder,private val adapter : MagicHomeRvAdapter) :
    TimerTask() {
    override fun run() {
        // A TimerTask runs on the timer's background thread, so the index and the view are
        // touched on the main looper.
        Handler(Looper.getMainLooper()).post {
            // Wraps at the last index, so with four bitmaps successive ticks show positions 1, 2, 3,
            // 0, 1 of the second filter banner.
            if (holder.mPositionFilter2 == adapter.mHomeDataBannerFilter2.listBitmap.size - 1) {
                holder.mPositionFilter2 = 0
            } else {
                holder.mPositionFilter2 += 1
            }
            holder.containerView.findViewById<RoundedImageView>(R.id.homeItemBannerFilter2ImgRoot).setImageBitmap(
                adapter.mHomeDataBannerFilter2.listBitmap[holder.mPositionFilter2]
            )
        }
    }

}
