package g3.pictureinpicture.module.homescreen.adapter

import android.os.Handler
import android.os.Looper
import com.makeramen.roundedimageview.RoundedImageView
import g3.pictureinpicture.module.homescreen.R
import java.util.TimerTask

/**
 * Each run shows the next bitmap of mHomeDataBannerPip2 on the Pip2 root image.
 */
class ContainerBannerPip2SwitchTask constructor(private val holder: MagicHomeRvAdapter.BannerHolder, private val adapter: MagicHomeRvAdapter) : TimerTask() {

    override fun run() {
        // A TimerTask runs on the timer's background thread, so the index and the view are
        // touched on the main looper.
        Handler(Looper.getMainLooper()).post {
            // Wraps the index, so three bitmaps cycle 0, 1, 2, 0.
            if (holder.mPositionPip2 == adapter.mHomeDataBannerPip2.listBitmap.size - 1) {
                holder.mPositionPip2 = 0
            } else {
                holder.mPositionPip2++
            }
            holder.containerView.findViewById<RoundedImageView>(R.id.homeItemBannerPip2ImgRoot)
                .setImageBitmap(adapter.mHomeDataBannerPip2.listBitmap[holder.mPositionPip2])
        }
    }

}
