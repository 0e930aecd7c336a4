/*
 * Feeds a ViewPager with an endless-looking carousel of top-slide images. Page positions are
 * mapped onto mListImages by modulo, so a list of 3 shows indices 0, 1, 2, 0, 1, ... The list must
 * not be empty, because an empty list makes the modulo throw ArithmeticException. Each page
 * inflates its own layout and reports clicks with the wrapped index.
 */
package g3.pictureinpicture.module.homescreen.adapter

import android.content.Context
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import g3.pictureinpicture.module.homescreen.R
import g3.pictureinpicture.module.homescreen.apputils.MagicHomeAppUtils
import g3.pictureinpicture.module.homescreen.entities.MagicHomeDataSlideTop

class MagicHomeViewPagerBannerAdapter(
    context: Context,
    var mListImages: ArrayList<MagicHomeDataSlideTop>,
    private val mWidthItem: Int,
    private val mHeightItem: Int,
    var onClickViewPage: (Int) -> Unit
) : PagerAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    /**
     * The position here can be any value below Int.MAX_VALUE. With 3 images, position 7 loads
     * image 7 % 3 = 1.
     */
    override fun instantiateItem(view: ViewGroup, position: Int): Any {

        val imageLayout =
            inflater.inflate(R.layout.home_layout_item_pager_sliding, view, false)

        val img: ImageView = imageLayout.findViewById<ImageView>(R.id.homeItemPagerSlideImg)
        MagicHomeAppUtils.setImage(
            img,
            mListImages[(position % mListImages.size)].linkSlideTop,
            mWidthItem,
            mHeightItem
        )

        // The wrapped index is computed when the page is clicked, so if mListImages is swapped for
        // a list of another size, the click follows the new size.
        imageLayout.setOnClickListener {
            onClickViewPage(position % mListImages.size)
        }

        // The returned layout is also the key object, which isViewFromObject matches by equality.
        view.addView(imageLayout, 0)

        return imageLayout
    }

    // Effectively endless paging; positions wrap around the image list
    override fun getCount(): Int {
        return Int.MAX_VALUE
    }

    /**
     * Returning null means no pager state is saved, and restoreState below ignores any state it is
     * given.
     */
    override fun saveState(): Parcelable? {
        return null
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {}

    /**
     * The container is cast to ViewPager, so this adapter can only serve a ViewPager.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container as ViewPager).removeView(`object` as View)
    }
}
