/*
 * Animates the width of the banner's Sky2 image in two chained passes: it narrows from the banner
 * width minus the left blur width down to mWidthRight, then widens back up to that cap. Alpha is
 * pinned at 1, so the custom updater alone drives each pass over mTimeAnimationDelay1000. The
 * runnable is posted to the main looper because the TimerTask fires on a timer thread, and both
 * animators are stored on the holder.
 */
package g3.pictureinpicture.module.homescreen.adapter

import android.os.Handler
import android.os.Looper
import android.view.View
import com.github.florent37.viewanimator.ViewAnimator
import com.makeramen.roundedimageview.RoundedImageView
import g3.pictureinpicture.module.homescreen.R
import java.util.TimerTask

// Shrinks and then grows the sky overlay of the banner on the main thread.
class ContainerBannerSkyAnimTask(private val holder: MagicHomeRvAdapter.BannerHolder,private val adapter : MagicHomeRvAdapter) :
    TimerTask() {
    override fun run() {
        Handler(Looper.getMainLooper()).post {
            // Shrink pass: width = W - W*value - L, floored at mWidthRight; with W 800, L 80 and R
            // 40, value 0.25 gives 520 and value 1 gives 40.
            holder.mSkyViewAnimatorImg1 =
                ViewAnimator.animate(holder.containerView.findViewById<RoundedImageView>(R.id.homeItemBannerSky2)).alpha(1f, 1f)
                    .onStart { holder.containerView.findViewById<RoundedImageView>(R.id.homeItemBannerSky2).visibility = View.VISIBLE }
                    .onStop {
                        // Begins only from the shrink pass's onStop, so widening starts from
                        // mWidthRight.
                        holder.mSkyViewAnimatorImg2 =
                            ViewAnimator.animate(holder.containerView.findViewById<RoundedImageView>(R.id.homeItemBannerSky2)).alpha(1f, 1f)
                                .onStart { holder.containerView.findViewById<RoundedImageView>(R.id.homeItemBannerSky2).visibility = View.VISIBLE }
                                .onStop { }
                                .custom({ view, value ->
                                    var _width = (adapter.mWidthItemBanner * value).toInt()
                                    // Keeps the width plus mWidthLeftBgBlur within
                                    // mWidthItemBanner; with W 800 and L 80, value 0.95 gives 760,
                                    // which is cut to 720.
                                    if (_width + adapter.mWidthLeftBgBlur > adapter.mWidthItemBanner) {
                                        _width = adapter.mWidthItemBanner - adapter.mWidthLeftBgBlur
                                    }
                                    if (_width < adapter.mWidthRight) _width = adapter.mWidthRight
                                    holder.containerView.findViewById<RoundedImageView>(R.id.homeItemBannerSky2).layoutParams.width = _width
                                    holder.containerView.findViewById<RoundedImageView>(R.id.homeItemBannerSky2).requestLayout()
                                }, 0f, 1f)
                                .duration(holder.mTimeAnimationDelay1000).start()
                    }
                    .custom({ view, value ->
                        var _width =
                            adapter.mWidthItemBanner - (adapter.mWidthItemBanner * value).toInt() - adapter.mWidthLeftBgBlur
                        if (_width < adapter.mWidthRight) _width = adapter.mWidthRight
                        holder.containerView.findViewById<RoundedImageView>(R.id.homeItemBannerSky2).layoutParams.width = _width
                        holder.containerView.findViewById<RoundedImageView>(R.id.homeItemBannerSky2).requestLayout()
                    }, 0f, 1f)
                    .duration(holder.mTimeAnimationDelay1000).start()
        }
    }

}
