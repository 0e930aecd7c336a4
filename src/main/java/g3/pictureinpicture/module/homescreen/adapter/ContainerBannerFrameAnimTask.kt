/*
 * Animates the width of the banner's frame overlay image in two chained passes: it narrows from
 * the banner width minus the left blur width down to mWidthRight, then widens back up. Each pass
 * lasts mTimeAnimationDelay1000 and is driven only by the custom updater, since alpha stays at 1.
 * The task runs on a java.util.Timer thread, so all view work is handed to the main looper. Both
 * animators are kept on the holder.
 */
package g3.pictureinpicture.module.homescreen.adapter

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.github.florent37.viewanimator.ViewAnimator
import g3.pictureinpicture.module.homescreen.R
import java.util.TimerTask

// Shrinks and then grows the frame overlay of the banner on the main thread.
class ContainerBannerFrameAnimTask(private val holder: MagicHomeRvAdapter.BannerHolder,private val adapter : MagicHomeRvAdapter) :
    TimerTask() {
    override fun run() {
        Handler(Looper.getMainLooper()).post {
            // Shrink pass: width = W - W*value - L, floored at mWidthRight; with W 1000, L 100 and
            // R 50, value 0.5 gives 400 and value 1 gives 50.
            holder.mFrameViewAnimatorImg1 =
                ViewAnimator.animate(holder.containerView.findViewById<ImageView>(R.id.homeItemBannerFrameImgAnim1)).alpha(1f, 1f)
                    .onStart { holder.containerView.findViewById<ImageView>(R.id.homeItemBannerFrameImgAnim1).visibility = View.VISIBLE }
                    .onStop {
                        // Started only when the shrink pass stops, so the grow pass begins from
                        // mWidthRight.
                        holder.mFrameViewAnimatorImg2 =
                            ViewAnimator.animate(holder.containerView.findViewById<ImageView>(R.id.homeItemBannerFrameImgAnim1)).alpha(1f, 1f)
                                .onStart { holder.containerView.findViewById<ImageView>(R.id.homeItemBannerFrameImgAnim1).visibility = View.VISIBLE }
                                .onStop { }
                                .custom({ view, value ->
                                    var _width = (adapter.mWidthItemBanner * value).toInt()
                                    // Caps the width so that it plus mWidthLeftBgBlur stays within
                                    // mWidthItemBanner; with W 1000 and L 100, value 0.95 gives
                                    // 950, which is cut to 900.
                                    if (_width + adapter.mWidthLeftBgBlur > adapter.mWidthItemBanner) {
                                        _width = adapter.mWidthItemBanner - adapter.mWidthLeftBgBlur
                                    }
                                    if (_width < adapter.mWidthRight) _width = adapter.mWidthRight
                                    holder.containerView.findViewById<ImageView>(R.id.homeItemBannerFrameImgAnim1).layoutParams.width = _width
                                    holder.containerView.findViewById<ImageView>(R.id.homeItemBannerFrameImgAnim1).requestLayout()
                                }, 0f, 1f)
                                .duration(holder.mTimeAnimationDelay1000).start()
                    }
                    .custom({ view, value ->
                        var _width =
                            adapter.mWidthItemBanner - (adapter.mWidthItemBanner * value).toInt() - adapter.mWidthLeftBgBlur
                        if (_width < adapter.mWidthRight) _width = adapter.mWidthRight
                        holder.containerView.findViewById<ImageView>(R.id.homeItemBannerFrameImgAnim1).layoutParams.width = _width
                        holder.containerView.findViewById<ImageView>(R.id.homeItemBannerFrameImgAnim1).requestLayout()
                    }, 0f, 1f)
                    .duration(holder.mTimeAnimationDelay1000).start()
        }
    }

}
