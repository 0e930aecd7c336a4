/*
 * Runs a three-stage reveal on a banner item's effect image views each time the timer fires,
 * posting the work to the main looper. Each stage is a ViewAnimator whose alpha stays at 1, so it
 * only supplies a 0-to-1 progress value to a custom callback that resizes views. Each next stage
 * is built in the previous stage's onStop, so the stages run one after another, each lasting
 * holder.mTimeAnimationDelay1500. Sizes come from wHalf and from the adapter's banner width,
 * banner height and second effect bitmap.
 */
package g3.pictureinpicture.module.homescreen.adapter

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.github.florent37.viewanimator.ViewAnimator
import g3.pictureinpicture.module.homescreen.R
import java.util.TimerTask

class ContainerBannerEffectAnimTask constructor(private val holder: MagicHomeRvAdapter.BannerHolder, private val wHalf: Int, private val adapter: MagicHomeRvAdapter) : TimerTask() {

    override fun run() {
        // TimerTask.run executes on the timer's own thread, and views may only be changed on the
        // main thread, so the whole sequence is posted there.
        Handler(Looper.getMainLooper()).post {
            holder.goneViewAnimEffect()
            // An alpha range of 1 to 1 leaves opacity unchanged, so this animator only drives the
            // width callback below; it is stored in mEffectViewAnimatorImg1, and the later stages
            // are stored in Img2 and Img3.
            holder.mEffectViewAnimatorImg1 = ViewAnimator
                    .animate(holder.containerView.findViewById<ImageView>(R.id.homeItemBannerEffect1))
                    .alpha(1f, 1f)
                    .onStart {
                        holder.containerView.findViewById<ImageView>(R.id.homeItemBannerEffect1).visibility = View.VISIBLE
                        holder.containerView.findViewById<ImageView>(R.id.homeItemBannerEffect2).visibility = View.VISIBLE
                    }.onStop {
                        // This stage is built only when stage one stops, so the vertical reveal of
                        // Effect3 never overlaps the horizontal slide.
                        holder.mEffectViewAnimatorImg2 = ViewAnimator
                                .animate(holder.containerView.findViewById<ImageView>(R.id.homeItemBannerEffect3))
                                .alpha(1f, 1f)
                                .onStart {
                                    // The height is set to zero before Effect3 is made visible, so
                                    // it appears with no height and grows from there.
                                    holder.containerView.findViewById<ImageView>(R.id.homeItemBannerEffect3).layoutParams.height = 0
                                    holder.containerView.findViewById<ImageView>(R.id.homeItemBannerEffect3).requestLayout()
                                    holder.containerView.findViewById<ImageView>(R.id.homeItemBannerEffect3).visibility = View.VISIBLE
                                }
                                .onStop {
                                    // This stage animates Effect3 again, but only as a clock; its
                                    // callback leaves Effect3 alone and slides Effect5 and Effect6
                                    // instead.
                                    holder.mEffectViewAnimatorImg3 = ViewAnimator
                                            .animate(holder.containerView.findViewById<ImageView>(R.id.homeItemBannerEffect3))
                                            .alpha(1f, 1f)
                                            .onStart {
                                                holder.containerView.findViewById<ImageView>(R.id.homeItemBannerEffect5).visibility = View.VISIBLE
                                                holder.containerView.findViewById<ImageView>(R.id.homeItemBannerEffect6).visibility = View.VISIBLE
                                            }
                                            .custom({ view, value ->
                                                holder.containerView.findViewById<ImageView>(R.id.homeItemBannerEffect5).layoutParams.width = (0 + (wHalf * value).toInt())
                                                // Effect5 grows from 0 to wHalf; for example, wHalf
                                                // 300 at value 0.5 gives 150.
                                                holder.containerView.findViewById<ImageView>(R.id.homeItemBannerEffect5).requestLayout()

                                                // Effect6 shrinks from the full banner width by the
                                                // same amount; with width 600 and wHalf 300, value
                                                // 0.5 gives 450 and value 1 gives 300.
                                                holder.containerView.findViewById<ImageView>(R.id.homeItemBannerEffect6).layoutParams.width = (adapter.mWidthItemBanner - (wHalf * value).toInt())
                                                holder.containerView.findViewById<ImageView>(R.id.homeItemBannerEffect6).requestLayout()
                                            }, 0f, 1f)
                                            .duration(holder.mTimeAnimationDelay1500)
                                            .start()
                                }.custom({ view, value ->
                                    if (value > 0f && value <= 1f) {
                                        // Skipped at value 0, so the first frame leaves Effect3
                                        // unchanged; the last frame shows the whole picture.
                                        var mHeightImgEffectThemeAnim = (adapter.mHeightItemBanner * value).toInt()
                                        if (mHeightImgEffectThemeAnim > adapter.mHeightItemBanner) {
                                            mHeightImgEffectThemeAnim = adapter.mHeightItemBanner
                                        }
                                        // Truncation to an integer can still give 0 on early
                                        // frames (height 400 at value 0.002 gives 0), and
                                        // Bitmap.createBitmap rejects a zero height, so those
                                        // frames are skipped.
                                        if (mHeightImgEffectThemeAnim > 0) {
                                            // Takes the bottom rows of listBitmap[1]: with banner
                                            // height 400 and value 0.25, the slice is 100 rows
                                            // starting at y 300. The bitmap must be at least
                                            // banner width by banner height, or createBitmap
                                            // throws, and !! throws if the entry is null.
                                            val bitmapAnim = Bitmap.createBitmap(adapter.mHomeDataBannerEffect.listBitmap[1]!!, 0, (adapter.mHeightItemBanner - mHeightImgEffectThemeAnim), adapter.mWidthItemBanner, mHeightImgEffectThemeAnim)
                                            holder.containerView.findViewById<ImageView>(R.id.homeItemBannerEffect3).setImageBitmap(bitmapAnim)
                                            holder.containerView.findViewById<ImageView>(R.id.homeItemBannerEffect3).layoutParams.height = mHeightImgEffectThemeAnim
                                            holder.containerView.findViewById<ImageView>(R.id.homeItemBannerEffect3).requestLayout()

                                        }
                                    }
                                }, 0f, 1f)
                                .duration(holder.mTimeAnimationDelay1500)
                                .start()
                    }.custom({ view, value ->
                        holder.containerView.findViewById<ImageView>(R.id.homeItemBannerEffect1).layoutParams.width = (wHalf + wHalf * value).toInt()
                        holder.containerView.findViewById<ImageView>(R.id.homeItemBannerEffect1).requestLayout()

                        holder.containerView.findViewById<ImageView>(R.id.homeItemBannerEffect2).layoutParams.width = (wHalf - wHalf * value).toInt()
                        holder.containerView.findViewById<ImageView>(R.id.homeItemBannerEffect2).requestLayout()
                    }, 0f, 1f)
                    .duration(holder.mTimeAnimationDelay1500)
                    .start()
        }
    }

}
