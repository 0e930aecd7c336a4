/*
 * Runs on a timer thread and replays a two-phase width animation on the banner's
 * homeItemBannerFunny2 image. The first phase narrows the image, and when it stops, a second phase
 * widens it again. Both phases keep alpha fixed at 1 and last holder.mTimeAnimationDelay1000, and
 * each animator is stored on the holder as it is created. Widths come from the adapter's
 * mWidthItemBanner, mWidthLeftBgBlur and mWidthRight, which must be set before the task fires.
 */
package g3.pictureinpicture.module.homescreen.adapter

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView

import com.github.florent37.viewanimator.ViewAnimator

import g3.pictureinpicture.module.homescreen.R

import java.util.TimerTask

internal class ContainerBannerFunnyAnimTask(
    private val holder: MagicHomeRvAdapter.BannerHolder,
    private val adapter: MagicHomeRvAdapter
) :
    TimerTask() {


    /**
     * The Timer calls this on its own thread, so all view work is posted to the main looper, the
     * only thread allowed to touch views.
     */
    override fun run() {
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            holder.mFunnyViewAnimatorImg1 = ViewAnimator.animate(holder.containerView.findViewById<ImageView>(R.id.homeItemBannerFunny2))
                .alpha(1.0f, 1.0f)
                .onStart {
                    holder.containerView.findViewById<ImageView>(R.id.homeItemBannerFunny2).visibility =
                        View.VISIBLE
                }
                .onStop {
                    // Phase two is built and started only from phase one's onStop, so widening
                    // begins where narrowing ended.
                    holder.mFunnyViewAnimatorImg2 =
                        ViewAnimator.animate(holder.containerView.findViewById<ImageView>(R.id.homeItemBannerFunny2))
                            .alpha(1.0f, 1.0f)
                            .onStart {
                                holder.containerView.findViewById<ImageView>(R.id.homeItemBannerFunny2).visibility =
                                    View.VISIBLE
                            }
                            .onStop { }
                            .custom({ view: View, value: Float ->
                                // Grow the image, keeping it clear of the left blur area and at least mWidthRight wide
                                var wid = (adapter.mWidthItemBanner * value).toInt()
                                // With mWidthItemBanner 1000 and mWidthLeftBgBlur 300, value 0.9
                                // gives 900, and 300 + 900 passes 1000, so the width is capped at
                                // 700.
                                if ((adapter.mWidthLeftBgBlur + wid) > adapter.mWidthItemBanner) {
                                    wid = adapter.mWidthItemBanner - adapter.mWidthLeftBgBlur
                                }
                                // With mWidthRight 200, value 0.1 gives 100, which is raised to
                                // 200, the width phase one ends at.
                                if (wid < adapter.mWidthRight) {
                                    wid = adapter.mWidthRight
                                }
                                holder.containerView.findViewById<ImageView>(R.id.homeItemBannerFunny2).layoutParams.width =
                                    wid
                                // The width goes through the layout params, and requestLayout
                                // makes the change show on the next layout pass.
                                holder.containerView.findViewById<ImageView>(R.id.homeItemBannerFunny2).requestLayout()
                            }, 0.0f, 1.0f)
                            .duration(holder.mTimeAnimationDelay1000).start()
                }
                .custom({ view: View, value: Float ->
                    // Shrink the image, never below mWidthRight
                    var wid = adapter.mWidthItemBanner - (adapter.mWidthItemBanner * value).toInt() - adapter.mWidthLeftBgBlur
                    // With the same numbers, value 0 gives 700 and value 0.5 gives 200. Value 0.8
                    // gives -100, which is raised here to 200.
                    if (wid < adapter.mWidthRight) {
                        wid = adapter.mWidthRight
                    }
                    holder.containerView.findViewById<ImageView>(R.id.homeItemBannerFunny2).layoutParams.width =
                        wid
                    holder.containerView.findViewById<ImageView>(R.id.homeItemBannerFunny2).requestLayout()
                }, 0.0f, 1.0f)
                .duration(holder.mTimeAnimationDelay1000).start()
        }
    }


}
