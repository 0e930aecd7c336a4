/*
 * Keeps the slide-top dot indicator in step with the pager by turning the unbounded page position
 * into a slide index. The scroll callbacks are left empty.
 */
package g3.pictureinpicture.module.homescreen.adapter

import androidx.viewpager.widget.ViewPager

internal class SlideTopHolderPageChangeListener(
    private val holder: MagicHomeRvAdapter.SlideTopHolder,
    private val adapter: MagicHomeRvAdapter
) :
    ViewPager.OnPageChangeListener {
    override fun onPageSelected(position: Int) {
        // With 4 slides, page 10 selects dot 10 % 4 = 2. An empty mListSlideTop would make this
        // throw.
        holder.setWidthDot(position % adapter.mListSlideTop.size)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }
}
