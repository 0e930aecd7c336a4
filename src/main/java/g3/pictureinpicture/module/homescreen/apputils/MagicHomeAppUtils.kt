package g3.pictureinpicture.module.homescreen.apputils

import android.widget.ImageView
import com.bumptech.glide.Glide

object MagicHomeAppUtils {

    // View types of the magic home list.
    const val TYPE_SLIDE_TOP = 0
    const val TYPE_BANNER = 1
    const val TYPE_LIST = 2
    const val TYPE_VIP = 3

    // Banner kinds; each is also the index of its group in home_item_banner.
    const val BANNER_HAIR = 0
    const val BANNER_FILTER = 1
    const val BANNER_PIP1 = 2
    const val BANNER_PIP2 = 3
    const val BANNER_EFFECT = 4
    const val BANNER_GLITCH = 5
    const val BANNER_MAGIC = 6
    const val BANNER_FUNNY = 7
    const val BANNER_FRAME = 8
    const val BANNER_SKY = 9
    const val BANNER_REMOVE_OBJECT = 10

    // Loads the link into img, decoded at width x height and cropped to fill it.
    fun setImage(img: ImageView, link: String, width: Int, height: Int) {
        Glide.with(img.context).load(link).override(width, height).centerCrop().into(img)
    }
}
