/*
 * When the timer fires, it narrows and then widens the picture-in-picture image
 * homeItemBannerPip1ImgAnim1 on a banner item, with the work posted to the main looper because
 * views belong to the main thread. Each of the two ViewAnimator stages keeps alpha at 1 and only
 * feeds a 0-to-1 progress value to a width callback over holder.mTimeAnimationDelay1000. Stage two
 * is created in stage one's onStop, and both animators are stored on the holder.
 */
package g3.pictureinpicture.module.homescreen.adapter

import android.os.Handler
import android.os.Looper
import android.view.View
import com.github.florent37.viewanimator.ViewAnimator
import com.makeramen.roundedimageview.RoundedImageView
import g3.pictureinpicture.module.homescreen.R
import java.util.TimerTask

class ContainerBannerPip1AnimTask constructor(private val holder: MagicHomeRvAdapter.BannerHolder, private val adapter: MagicHomeRvAdapter) : TimerTask() {

    override fun run() {
        Handler(Looper.getMainLooper()).post {
            holder.mPip1ViewAnimatorImg1 = ViewAnimator
                    .animate(holder.containerView.findViewById<RoundedImageView>(R.id.homeItemBannerPip1ImgAnim1))
                    .alpha(1f, 1f)
                    .onStart {
                        holder.containerView.findViewById<RoundedImageView>(R.id.homeItemBannerPip1ImgAnim1).visibility = View.VISIBLE
                    }.onStop {
                        // This stage is created only once stage one has stopped, so the widening
                        // always follows the narrowing.
                        holder.mPip1ViewAnimatorImg2 = ViewAnimator
                                .animate(holder.containerView.findViewById<RoundedImageView>(R.id.homeItemBannerPip1ImgAnim1))
                                .alpha(1f, 1f)
                                .onStart {
                                    holder.containerView.findViewById<RoundedImageView>(R.id.homeItemBannerPip1ImgAnim1).visibility = View.VISIBLE
                                }.onStop {
                                }.custom({ view, value ->
                                    var mWidthImgAnim: Int = (adapter.mWidthItemBanner * value).toInt()
                                    // The cap keeps the width plus mWidthLeftBgBlur within the
                                    // banner width W; for example, W 600 and blur 100 turn value 1
                                    // (raw 600) into 500.
                                    if (mWidthImgAnim + adapter.mWidthLeftBgBlur > adapter.mWidthItemBanner) {
                                        mWidthImgAnim = adapter.mWidthItemBanner - adapter.mWidthLeftBgBlur
                                    }
                                    // The minimum is checked last, so it overrides the cap when
                                    // mWidthRight is larger; early frames such as value 0.1 (raw
                                    // 60) become mWidthRight, e.g. 150.
                                    if (mWidthImgAnim < adapter.mWidthRight) {
                                        mWidthImgAnim = adapter.mWidthRight
                                    }
                                    holder.containerView.findViewById<RoundedImageView>(R.id.homeItemBannerPip1ImgAnim1).layoutParams.width = mWidthImgAnim
                                    holder.containerView.findViewById<RoundedImageView>(R.id.homeItemBannerPip1ImgAnim1).requestLayout()
                                }, 0f, 1f)
                                .duration(holder.mTimeAnimationDelay1000)
                                .start()
                    }.custom({ view, value ->
                        var mWidthImgAnim: Int = adapter.mWidthItemBanner - (adapter.mWidthItemBanner * value).toInt() - adapter.mWidthLeftBgBlur
                        if (mWidthImgAnim < adapter.mWidthRight) {
                            mWidthImgAnim = adapter.mWidthRight
                        }
                        holder.containerView.findViewById<RoundedImageView>(R.id.homeItemBannerPip1ImgAnim1).layoutParams.width = mWidthImgAnim
                        holder.containerView.findViewById<RoundedImageView>(R.id.homeItemBannerPip1ImgAnim1).requestLayout()
                    }, 0f, 1f)
                    .duration(holder.mTimeAnimationDelay1000)
                    .start()

        }
    }

}
