package g3.pictureinpicture.module.homescreen.entities

import android.graphics.Bitmap

/**
 * One section of the magic home list. typeView is one of MagicHomeAppUtils.TYPE_*; a banner also
 * has its kind (BANNER_*) and its bitmaps, a list its title and the links of its items.
 */
class MagicHomeDataModel(
    var typeView: Int,
    var typeBanner: Int = 0,
    var title: String = "",
    var listLink: ArrayList<String> = ArrayList(),
    var listBitmap: ArrayList<Bitmap?> = ArrayList()
)
