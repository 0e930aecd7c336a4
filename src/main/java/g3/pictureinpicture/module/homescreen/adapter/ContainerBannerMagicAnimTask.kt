/*
 * Does the same timed shrink-then-grow width animation as the funny banner task, but on the
 * homeItemBannerMagic2 image. The task posts to the main thread, and a first animator narrows the
 * image over holder.mTimeAnimationDelay1000. Its onStop then starts a second animator that widens
 * the image over the same duration. Both animators are saved on the holder, and all widths are
 * computed from the adapter's banner, left-blur and right widths.
 */
package g3.pictureinpicture.module.homescreen.adapter

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView

import com.github.florent37.viewanimator.ViewAnimator

import g3.pictureinpicture.module.homescreen.R

import java.util.TimerTask

internal class ContainerBannerMagicAnimTask(
    private val holder: MagicHomeRvAdapter.BannerHolder,
    private val adapter: MagicHomeRvAdapter
) :
    TimerTask() {
    /**
     * The TimerTask runs off the main thread, so the view changes are posted to a Handler on the
     * main looper.
     */
    override fun run() {
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            holder.mMagicViewAnimatorImg1 = ViewAnimator.animate(holder.containerView.findViewById<ImageView>(R.id.homeItemBannerMagic2))
                .alpha(1.0f, 1.0f)
                .onStart {
                    // This onStart reveals homeItemBannerEffect2, which is a different view from
                    // the homeItemBannerMagic2 image being resized.
                    holder.containerView.findViewById<ImageView>(R.id.homeItemBannerEffect2).visibility =
                        View.VISIBLE
                }
                .onStop {
                    // Starting the second animator only in onStop chains the two phases one after
                    // the other.
                    holder.mMagicViewAnimatorImg2 =
                        ViewAnimator.animate(holder.containerView.findViewById<ImageView>(R.id.homeItemBannerMagic2))
                            .alpha(1.0f, 1.0f)
                            .onStart {
                                holder.containerView.findViewById<ImageView>(R.id.homeItemBannerMagic2).visibility =
                                    View.VISIBLE
                            }
                            .onStop { }
                            .custom({ view: View, value: Float ->
                                // Grow the image, keeping it clear of the left blur area and at least mWidthRight wide
                                var wid = (adapter.mWidthItemBanner * value).toInt()
                                // For example, with banner 1000 and blur 300, value 1.0 gives
                                // 1000, which is capped to 700, so the image never overlaps the
                                // blur strip.
                                if ((adapter.mWidthLeftBgBlur + wid) > adapter.mWidthItemBanner) {
                                    wid = adapter.mWidthItemBanner - adapter.mWidthLeftBgBlur
                                }
                                // With mWidthRight 200, early values such as 0.05 give 50 and are
                                // held at 200.
                                if (wid < adapter.mWidthRight) {
                                    wid = adapter.mWidthRight
                                }
                                holder.containerView.findViewById<ImageView>(R.id.homeItemBannerMagic2).layoutParams.width =
                                    wid
                                holder.containerView.findViewById<ImageView>(R.id.homeItemBannerMagic2).requestLayout()
                            }, 0.0f, 1.0f)
                            .duration(holder.mTimeAnimationDelay1000).start()
                }
                .custom({ view: View, value: Float ->
                    // Shrink the image, never below mWidthRight
                    var wid = adapter.mWidthItemBanner - (adapter.mWidthItemBanner * value).toInt() - adapter.mWidthLeftBgBlur
                    // With banner 1000 and blur 300, the width runs from 700 at value 0 down to
                    // 200 at value 0.5 and stays at that floor for the rest of the phase.
                    if (wid < adapter.mWidthRight) {
                        wid = adapter.mWidthRight
                    }
                    holder.containerView.findViewById<ImageView>(R.id.homeItemBannerMagic2).layoutParams.width =
                        wid
                    holder.containerView.findViewById<ImageView>(R.id.homeItemBannerMagic2).requestLayout()
                }, 0.0f, 1.0f)
                .duration(holder.mTimeAnimationDelay1000).start()
        }
    }


}
