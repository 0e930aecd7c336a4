/*
 * Runs a four-step image sequence on the remove-object banner, each step started from the previous
 * step's onStop so they play strictly in order, with every animator kept on the holder. Step one
 * fades RemoveObject2 in, step two swaps it for RemoveObject3 and holds for
 * mTimeAnimationDelay1000, step three grows RemoveObject4's height from 0 to mHeightItemBanner,
 * and step four reveals RemoveObject5 and RemoveObject6 and shrinks RemoveObject6's height back to
 * 0, the last two steps each over mTimeAnimationDelay1500. Work is posted to the main looper
 * because the TimerTask runs off the UI thread.
 */
package g3.pictureinpicture.module.homescreen.adapter

import android.os.Handler
import android.os.Looper
import android.view.View
import com.github.florent37.viewanimator.ViewAnimator
import com.makeramen.roundedimageview.RoundedImageView
import g3.pictureinpicture.module.homescreen.R
import java.util.TimerTask

// Plays the remove-object banner steps one after another on the main thread.
class ContainerBannerRemoveObjectAnimTask(private val holder: MagicHomeRvAdapter.BannerHolder,private val adapter : MagicHomeRvAdapter) :
    TimerTask() {
    override fun run() {
        Handler(Looper.getMainLooper()).post {
            // The first step's custom updater is empty, so with alpha going from 0 to 1 it only
            // fades RemoveObject2 in over mTimeAnimationDelay1000.
            holder.mRemoveObjectViewAnimatorImg1 =
                ViewAnimator.animate(holder.containerView.findViewById<RoundedImageView>(R.id.homeItemBannerRemoveObject2)).alpha(0f, 1f)
                    .onStart {
                        // Called before RemoveObject2 is made visible, so that view ends visible
                        // whatever this holder call does to it.
                        holder.goneViewRemoveObject()
                        holder.containerView.findViewById<RoundedImageView>(R.id.homeItemBannerRemoveObject2).visibility = View.VISIBLE
                    }
                    .onStop {
                        // Alpha stays at 1 and the updater is empty, so this step only shows
                        // RemoveObject3, hides RemoveObject2 and waits one duration.
                        holder.mRemoveObjectViewAnimatorImg2 =
                            ViewAnimator.animate(holder.containerView.findViewById<RoundedImageView>(R.id.homeItemBannerRemoveObject3)).alpha(1f, 1f)
                                .onStart {
                                    holder.containerView.findViewById<RoundedImageView>(R.id.homeItemBannerRemoveObject3).visibility = View.VISIBLE
                                    holder.containerView.findViewById<RoundedImageView>(R.id.homeItemBannerRemoveObject2).visibility = View.GONE
                                }
                                .onStop {
                                    // Grows RemoveObject4 from height 0; with mHeightItemBanner
                                    // 400, value 0.25 gives 100 and value 1 gives 400.
                                    holder.mRemoveObjectViewAnimatorImg3 =
                                        ViewAnimator.animate(holder.containerView.findViewById<RoundedImageView>(R.id.homeItemBannerRemoveObject4)).alpha(1f, 1f)
                                            .onStart { holder.containerView.findViewById<RoundedImageView>(R.id.homeItemBannerRemoveObject4).visibility = View.VISIBLE }
                                            .onStop {
                                                holder.mRemoveObjectViewAnimatorImg4 =
                                                    ViewAnimator.animate(holder.containerView.findViewById<RoundedImageView>(R.id.homeItemBannerRemoveObject6)).alpha(1f, 1f)
                                                        .onStart {
                                                            // RemoveObject5 is only made visible here; its size
                                                            // is not animated.
                                                            holder.containerView.findViewById<RoundedImageView>(R.id.homeItemBannerRemoveObject6).visibility = View.VISIBLE
                                                            holder.containerView.findViewById<RoundedImageView>(R.id.homeItemBannerRemoveObject5).visibility = View.VISIBLE
                                                        }
                                                        .onStop { }
                                                        .custom({ view, value ->
                                                            var _height = adapter.mHeightItemBanner - (adapter.mHeightItemBanner * value).toInt()
                                                            // Height runs H - H*value, so with H 400, value 0.25
                                                            // gives 300; anything below 1 is set to 0 to keep
                                                            // the layout height non-negative.
                                                            if (_height < 1) _height = 0
                                                            // The layout param change takes effect only after
                                                            // the requestLayout call that follows.
                                                            holder.containerView.findViewById<RoundedImageView>(R.id.homeItemBannerRemoveObject6).layoutParams.height = _height
                                                            holder.containerView.findViewById<RoundedImageView>(R.id.homeItemBannerRemoveObject6).requestLayout()
                                                        }, 0f, 1f)
                                                        .duration(holder.mTimeAnimationDelay1500).start()
                                            }
                                            .custom({ view, value ->
                                                var _height = (adapter.mHeightItemBanner * value).toInt()
                                                // Clamps the height to 0..mHeightItemBanner before
                                                // it is written to the layout params.
                                                if (_height > adapter.mHeightItemBanner) {
                                                    _height = adapter.mHeightItemBanner
                                                }
                                                if (_height < 0) _height = 0
                                                holder.containerView
                                                    .findViewById<RoundedImageView>(R.id.homeItemBannerRemoveObject4).layoutParams.height =
                                                    _height
                                                holder.containerView
                                                    .findViewById<RoundedImageView>(R.id.homeItemBannerRemoveObject4).requestLayout()
                                            }, 0f, 1f)
                                            .duration(holder.mTimeAnimationDelay1500).start()
                                }
                                .custom({ view, value -> }, 0f, 1f)
                                .duration(holder.mTimeAnimationDelay1000).start()
                    }
                    .custom({ view, value -> }, 0f, 1f)
                    .duration(holder.mTimeAnimationDelay1000).start()
        }
    }

}
