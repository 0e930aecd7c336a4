/*
 * Turns each MagicHomeDataModel into one of four rows, chosen by typeView: a paging slide with dot
 * indicators, an animated banner, a horizontal strip of linked images, or a VIP row. Any typeView
 * other than slide-top, banner or list gets the VIP layout. Banner bitmaps are rescaled once, in
 * init, to the banner size. Each bound banner starts a repeating task, picked by its kind, on one
 * shared main-looper Handler. That task is cancelled when the holder is rebound or recycled, and
 * every pending post is dropped when the adapter leaves its RecyclerView. Clicks go through small
 * listener classes to the constructor's callbacks.
 */
package g3.pictureinpicture.module.homescreen.adapter

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.github.florent37.viewanimator.ViewAnimator
import g3.module.libclickanim.clickutils.LibClickAnimUtils
import g3.pictureinpicture.module.homescreen.R
import g3.pictureinpicture.module.homescreen.apputils.MagicHomeAppUtils
import g3.pictureinpicture.module.homescreen.entities.MagicHomeDataModel
import g3.pictureinpicture.module.homescreen.entities.MagicHomeDataSlideTop
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.home_item_banner.view.*
import kotlinx.android.synthetic.main.home_item_list.view.*
import kotlinx.android.synthetic.main.home_item_slide_top.view.*
import kotlinx.android.synthetic.main.home_item_vip.view.*
import java.util.TimerTask

/**
 * The magic home list: the slide at the top, the animated banners, the item lists and the VIP
 * item, one per MagicHomeDataModel. The clicks go to the caller's callbacks.
 */
class MagicHomeRvAdapter(
    context: Context,
    private val mListData: ArrayList<MagicHomeDataModel>,
    var mListSlideTop: ArrayList<MagicHomeDataSlideTop>,
    var onClickBanner: (MagicHomeDataModel) -> Unit,
    var onClickItemList: (MagicHomeDataModel, Int) -> Unit,
    var onClickViewAll: (MagicHomeDataModel) -> Unit,
    var onClickSetting: () -> Unit,
    var onClickSlideTop: (MagicHomeDataModel, Int) -> Unit,
    var onClickVip: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Banner width is the full screen width in pixels, and integer division truncates the derived
     * sizes; e.g. a 1080-px screen gives 1080x540 banners, 108 for the blur strip, 216 for the
     * right part and 360 for list items.
     */
    val mWidthItemBanner = context.resources.displayMetrics.widthPixels
    val mHeightItemBanner = mWidthItemBanner / 2
    val mWidthLeftBgBlur = mWidthItemBanner / 10
    val mWidthRight = mWidthItemBanner / 5
    /**
     * List images are square at this size, with a right margin of a twentieth of it; e.g. 360 px
     * with an 18 px gap on a 1080-px screen.
     */
    private val mWidthItemList = mWidthItemBanner / 3

    // The last bound banner of each kind whose task reads its bitmaps.
    lateinit var mHomeDataBannerHair: MagicHomeDataModel
    lateinit var mHomeDataBannerFilter2: MagicHomeDataModel
    lateinit var mHomeDataBannerPip2: MagicHomeDataModel
    /**
     * These are shared by every BannerHolder, so a second banner of the same kind overwrites the
     * first; reading one before any banner of that kind is bound throws, because they are
     * lateinit.
     */
    lateinit var mHomeDataBannerEffect: MagicHomeDataModel

    /**
     * Every banner task is posted through this one Handler, so removing callbacks with a null
     * token clears all holders' tasks at once.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    init {
        // The effect task crops banner-sized pieces out of these bitmaps.
        for (model in mListData) for (i in model.listBitmap.indices) {
            // Replaces entries in place in the caller's list, so the models themselves change;
            // null entries stay null, and models added to mListData after construction are never
            // scaled.
            model.listBitmap[i] = model.listBitmap[i]?.let { Bitmap.createScaledBitmap(it, mWidthItemBanner, mHeightItemBanner, true) }
        }
    }

    /**
     * typeView must be one of the TYPE_* values for onCreateViewHolder to pick the intended
     * holder.
     */
    override fun getItemViewType(position: Int) = mListData[position].typeView

    override fun getItemCount() = mListData.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            MagicHomeAppUtils.TYPE_SLIDE_TOP -> SlideTopHolder(inflater.inflate(R.layout.home_item_slide_top, parent, false))
            MagicHomeAppUtils.TYPE_BANNER -> BannerHolder(inflater.inflate(R.layout.home_item_banner, parent, false))
            MagicHomeAppUtils.TYPE_LIST -> ListHolder(inflater.inflate(R.layout.home_item_list, parent, false))
            else -> VipHolder(inflater.inflate(R.layout.home_item_vip, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = mListData[position]
        // Dispatch is by holder class, not by viewType; VipHolder ignores the model.
        when (holder) {
            is SlideTopHolder -> holder.bind(model)
            is BannerHolder -> holder.bind(model)
            is ListHolder -> holder.bind(model)
            is VipHolder -> holder.bind()
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Only banner holders own a repeating task; stopping it here keeps it from firing against
        // a holder that is about to be reused for another row.
        if (holder is BannerHolder) holder.stopTask()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Holders that are still attached are not restarted; their tasks run again only after a
        // rebind.
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Its layout holds one child group per banner kind, and bind shows only the group whose index
     * equals typeBanner.
     */
    inner class BannerHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * These three counters are reset to 0 in every bind, before the new task starts.
         */
        var mPositionHair = 0
        var mPositionFilter2 = 0
        var mPositionPip2 = 0
        val mTimeAnimationDelay1000 = 1000L
        val mTimeAnimationDelay1500 = 1500L

        var mPip1ViewAnimatorImg1: ViewAnimator? = null
        var mPip1ViewAnimatorImg2: ViewAnimator? = null
        var mGlitchViewAnimatorImg1: ViewAnimator? = null
        var mGlitchViewAnimatorImg2: ViewAnimator? = null
        var mMagicViewAnimatorImg1: ViewAnimator? = null
        var mMagicViewAnimatorImg2: ViewAnimator? = null
        var mFunnyViewAnimatorImg1: ViewAnimator? = null
        var mFunnyViewAnimatorImg2: ViewAnimator? = null
        var mFrameViewAnimatorImg1: ViewAnimator? = null
        var mFrameViewAnimatorImg2: ViewAnimator? = null
        var mSkyViewAnimatorImg1: ViewAnimator? = null
        var mSkyViewAnimatorImg2: ViewAnimator? = null
        var mEffectViewAnimatorImg1: ViewAnimator? = null
        var mEffectViewAnimatorImg2: ViewAnimator? = null
        var mEffectViewAnimatorImg3: ViewAnimator? = null
        var mRemoveObjectViewAnimatorImg1: ViewAnimator? = null
        var mRemoveObjectViewAnimatorImg2: ViewAnimator? = null
        var mRemoveObjectViewAnimatorImg3: ViewAnimator? = null
        var mRemoveObjectViewAnimatorImg4: ViewAnimator? = null

        /**
         * The Runnable currently posted for this holder; null until the first bind.
         */
        private var mRunTask: Runnable? = null

        init {
            // The height is forced to half the screen width; the layout params exist because the
            // row is inflated with its parent.
            containerView.layoutParams.height = mHeightItemBanner
        }

        fun bind(model: MagicHomeDataModel) {
            // Each bind creates a new Runnable and remembers only that one, so without this the
            // previous one would keep reposting with no way to remove it.
            stopTask()
            LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(containerView, ContainerBannerClickListener(this@MagicHomeRvAdapter, model))
            // Only the group of this banner's kind shows; its images take the bitmaps in order.
            val root = containerView as ViewGroup
            for (i in 0 until root.childCount) {
                // The layout needs a child at index typeBanner; e.g. typeBanner 4 shows child 4
                // and hides the rest.
                root.getChildAt(i).visibility = if (i == model.typeBanner) View.VISIBLE else View.GONE
            }
            // This cast throws if that child is not a ViewGroup, and each of its children must be
            // an ImageView; children past the end of listBitmap get null, which clears their
            // image.
            val group = root.getChildAt(model.typeBanner) as ViewGroup
            for (i in 0 until group.childCount) {
                (group.getChildAt(i) as ImageView).setImageBitmap(model.listBitmap.getOrNull(i))
            }
            mPositionHair = 0
            mPositionFilter2 = 0
            mPositionPip2 = 0
            val adapter = this@MagicHomeRvAdapter
            // The period is in milliseconds; e.g. the effect banner ticks every 5000. Any kind not
            // listed here, BANNER_REMOVE_OBJECT included, gets the remove-object task.
            val (task, period) = when (model.typeBanner) {
                MagicHomeAppUtils.BANNER_HAIR -> {
                    mHomeDataBannerHair = model
                    Pair(ContainerBannerHairSwitchTask(this, adapter), 1500L)
                }
                MagicHomeAppUtils.BANNER_FILTER -> {
                    mHomeDataBannerFilter2 = model
                    Pair(ContainerBannerFilterSwitchTask(this, adapter), 1500L)
                }
                MagicHomeAppUtils.BANNER_PIP1 -> Pair(ContainerBannerPip1AnimTask(this, adapter), 2500L)
                MagicHomeAppUtils.BANNER_PIP2 -> {
                    mHomeDataBannerPip2 = model
                    Pair(ContainerBannerPip2SwitchTask(this, adapter), 1500L)
                }
                MagicHomeAppUtils.BANNER_EFFECT -> {
                    mHomeDataBannerEffect = model
                    // The effect task is given half the banner width, e.g. 540 on a 1080-px
                    // screen.
                    Pair(ContainerBannerEffectAnimTask(this, mWidthItemBanner / 2, adapter), 5000L)
                }
                MagicHomeAppUtils.BANNER_GLITCH -> Pair(ContainerBannerGlitchAnimTask(this, adapter), 2500L)
                MagicHomeAppUtils.BANNER_MAGIC -> Pair(ContainerBannerMagicAnimTask(this, adapter), 2500L)
                MagicHomeAppUtils.BANNER_FUNNY -> Pair(ContainerBannerFunnyAnimTask(this, adapter), 2500L)
                MagicHomeAppUtils.BANNER_FRAME -> Pair(ContainerBannerFrameAnimTask(this, adapter), 2500L)
                MagicHomeAppUtils.BANNER_SKY -> Pair(ContainerBannerSkyAnimTask(this, adapter), 2500L)
                else -> Pair(ContainerBannerRemoveObjectAnimTask(this, adapter), 5500L)
            }
            startTask(task, period)
        }

        // The tasks run on the main looper, not a timer thread.
        private fun startTask(task: TimerTask, period: Long) {
            // This is an object expression, not a lambda, so that this refers to the Runnable
            // itself and it can repost itself.
            val run = object : Runnable {
                override fun run() {
                    task.run()
                    // It reposts only after task.run returns, so the gap between runs is the
                    // period measured from the end of the previous run.
                    mHandler.postDelayed(this, period)
                }
            }
            mRunTask = run
            // The first run comes one period after bind, not at once.
            mHandler.postDelayed(run, period)
        }

        fun stopTask() {
            // Removes only the latest posted Runnable; calling it twice, or before any bind, does
            // nothing more.
            mRunTask?.let { mHandler.removeCallbacks(it) }
        }

        fun goneViewRemoveObject() {
            containerView.homeItemBannerRemoveObject2.visibility = View.GONE
            containerView.homeItemBannerRemoveObject3.visibility = View.GONE
            containerView.homeItemBannerRemoveObject4.visibility = View.GONE
            containerView.homeItemBannerRemoveObject5.visibility = View.GONE
            containerView.homeItemBannerRemoveObject6.visibility = View.GONE
        }

        fun goneViewAnimEffect() {
            containerView.homeItemBannerEffect1.visibility = View.GONE
            containerView.homeItemBannerEffect2.visibility = View.GONE
            containerView.homeItemBannerEffect3.visibility = View.GONE
            containerView.homeItemBannerEffect5.visibility = View.GONE
            containerView.homeItemBannerEffect6.visibility = View.GONE
        }
    }

    inner class SlideTopHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * One dot size serves as each dot's height, its unselected width and the gap after it.
         */
        private val mSizeDot = containerView.resources.getDimensionPixelSize(R.dimen.home_size_dot)

        init {
            containerView.homeItemSlideTopPager.layoutParams.height = mHeightItemBanner
        }

        fun bind(model: MagicHomeDataModel) {
            // mListSlideTop is read here, so assigning a new list takes effect only on the next
            // bind.
            containerView.homeItemSlideTopPager.adapter = MagicHomeViewPagerBannerAdapter(
                containerView.context, mListSlideTop, mWidthItemBanner, mHeightItemBanner,
                SlideTopHolderPageClickAction(this@MagicHomeRvAdapter, model)
            )
            // Clearing first keeps rebinds from stacking listeners that would each update the
            // dots.
            containerView.homeItemSlideTopPager.clearOnPageChangeListeners()
            containerView.homeItemSlideTopPager.addOnPageChangeListener(SlideTopHolderPageChangeListener(this, this@MagicHomeRvAdapter))
            LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(containerView.homeItemSlideTopSetting, SlideTopHolderSettingClickListener(this@MagicHomeRvAdapter))
            // The dots are rebuilt on every bind, one per slide; they get their size and
            // background only in setWidthDot.
            containerView.homeItemSlideTopDots.removeAllViews()
            for (i in mListSlideTop.indices) {
                val dot = View(containerView.context)
                dot.layoutParams = LinearLayout.LayoutParams(mSizeDot, mSizeDot).apply { marginEnd = mSizeDot }
                containerView.homeItemSlideTopDots.addView(dot)
            }
            // A new adapter puts the pager back on its first page.
            setWidthDot(0)
        }

        // The dot of the shown image is three times as wide as the others.
        fun setWidthDot(position: Int) {
            val dots = containerView.homeItemSlideTopDots
            for (i in 0 until dots.childCount) {
                val dot = dots.getChildAt(i)
                // E.g. with an 8 px dot the selected one is 24 px wide and the rest are 8; a
                // position out of range, as with an empty slide list, selects no dot.
                dot.layoutParams.width = if (i == position) mSizeDot * 3 else mSizeDot
                dot.setBackgroundResource(if (i == position) R.drawable.home_dot_selected else R.drawable.home_dot_unselected)
                // The layout params are changed in place, so the new width takes effect only after
                // requestLayout.
                dot.requestLayout()
            }
        }
    }

    inner class ListHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bind(model: MagicHomeDataModel) {
            containerView.homeItemListTitle.text = model.title
            LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(containerView.homeItemListViewAll, ListHolderViewAllClickListener(this@MagicHomeRvAdapter, model))
            val onClickItem = ListHolderItemClickAction(this@MagicHomeRvAdapter, model)
            // Clearing first keeps a rebound row from appending to the previous images.
            containerView.homeItemListContainer.removeAllViews()
            for ((i, link) in model.listLink.withIndex()) {
                val img = ImageView(containerView.context)
                img.layoutParams = LinearLayout.LayoutParams(mWidthItemList, mWidthItemList).apply { marginEnd = mWidthItemList / 20 }
                MagicHomeAppUtils.setImage(img, link, mWidthItemList, mWidthItemList)
                // Each lambda captures its own i, so a click reports the image's index in
                // listLink.
                img.setOnClickListener { onClickItem(i) }
                containerView.homeItemListContainer.addView(img)
            }
        }
    }

    inner class VipHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bind() {
            // Only the click is set; the row has no data to bind.
            LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(containerView.homeItemVip, VipHolderClickListener(this@MagicHomeRvAdapter))
        }
    }
}
