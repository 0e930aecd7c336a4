/*
 * When the timer fires, it shrinks and then regrows the width of one rounded glitch image on a
 * banner item, posting the work to the main looper. Two ViewAnimator stages with constant alpha
 * act only as 0-to-1 clocks, each lasting holder.mTimeAnimationDelay1000. The second stage is
 * built in the first stage's onStop, so the two run in order. Widths come from the adapter's
 * banner width W, mWidthLeftBgBlur and mWidthRight.
 */
package g3.pictureinpicture.module.homescreen.adapter

import android.os.Handler
import android.os.Looper
import android.view.View
import com.github.florent37.viewanimator.ViewAnimator
import com.makeramen.roundedimageview.RoundedImageView
import g3.pictureinpicture.module.homescreen.R
import java.util.TimerTask

class ContainerBannerGlitchAnimTask constructor(private val holder: MagicHomeRvAdapter.BannerHolder, private val adapter: MagicHomeRvAdapter) : TimerTask() {

    override fun run() {
        Handler(Looper.getMainLooper()).post {
            holder.mGlitchViewAnimatorImg1 = ViewAnimator
                    .animate(holder.containerView.findViewById<RoundedImageView>(R.id.homeItemBannerGlitchImgRoot1))
                    .alpha(1f, 1f)
                    .onStart {
                        holder.containerView.findViewById<RoundedImageView>(R.id.homeItemBannerGlitchImgRoot1).visibility = View.VISIBLE
                    }.onStop {
                        // Stage two starts only after stage one stops and resizes the same view;
                        // its empty onStop ends the sequence.
                        holder.mGlitchViewAnimatorImg2 = ViewAnimator
                                .animate(holder.containerView.findViewById<RoundedImageView>(R.id.homeItemBannerGlitchImgRoot1))
                                .alpha(1f, 1f)
                                .onStart {
                                    holder.containerView.findViewById<RoundedImageView>(R.id.homeItemBannerGlitchImgRoot1).visibility = View.VISIBLE
                                }.onStop {
                                }.custom({ view, value ->
                                    var mWidthImgAnim: Int = (adapter.mWidthItemBanner * value).toInt()
                                    // The width grows as W * value but is capped at W minus
                                    // mWidthLeftBgBlur; with W 600 and blur 100, value 0.5 gives
                                    // 300 and value 1 gives 500.
                                    if (mWidthImgAnim + adapter.mWidthLeftBgBlur > adapter.mWidthItemBanner) {
                                        mWidthImgAnim = adapter.mWidthItemBanner - adapter.mWidthLeftBgBlur
                                    }
                                    // The floor is applied after the cap, so mWidthRight wins if
                                    // it exceeds W minus mWidthLeftBgBlur; at value 0 the width is
                                    // mWidthRight.
                                    if (mWidthImgAnim < adapter.mWidthRight) {
                                        mWidthImgAnim = adapter.mWidthRight
                                    }
                                    holder.containerView.findViewById<RoundedImageView>(R.id.homeItemBannerGlitchImgRoot1).layoutParams.width = mWidthImgAnim
                                    holder.containerView.findViewById<RoundedImageView>(R.id.homeItemBannerGlitchImgRoot1).requestLayout()
                                }, 0f, 1f)
                                .duration(holder.mTimeAnimationDelay1000)
                                .start()
                    }.custom({ view, value ->
                        var mWidthImgAnim: Int = adapter.mWidthItemBanner - (adapter.mWidthItemBanner * value).toInt() - adapter.mWidthLeftBgBlur
                        // This stage shrinks from W minus mWidthLeftBgBlur down to mWidthRight:
                        // with W 600, blur 100 and right 150, value 0 gives 500 and value 0.5
                        // gives 200. From about value 0.58, the raw width falls below 150 and is
                        // held at 150.
                        if (mWidthImgAnim < adapter.mWidthRight) {
                            mWidthImgAnim = adapter.mWidthRight
                        }
                        holder.containerView.findViewById<RoundedImageView>(R.id.homeItemBannerGlitchImgRoot1).layoutParams.width = mWidthImgAnim
                        holder.containerView.findViewById<RoundedImageView>(R.id.homeItemBannerGlitchImgRoot1).requestLayout()
                    }, 0f, 1f)
                    .duration(holder.mTimeAnimationDelay1000)
                    .start()
        }
    }

}
