/*
 * Supplies the fixed menu of four editing tools, each given as an icon, a title string and a
 * ConstantBg key.
 */
package nv.photoediting.backgroundchanger.data.config

import nv.photoediting.backgroundchanger.R
import nv.photoediting.backgroundchanger.data.entities.DataItem
import nv.photoediting.backgroundchanger.utils.ConstantBg

class ConfigItemBg {
    private val listItemPhoto = arrayListOf<DataItem>()

    /**
     * Every read clears and refills the same backing list and returns it. A list returned earlier
     * is that same instance and again holds these four entries in this order.
     */
    val listItem: ArrayList<DataItem>
        get() {
            listItemPhoto.clear()
            listItemPhoto.add(DataItem(R.drawable.ic_background, R.string.photo_background, ConstantBg.KEY_PHOTO_BACKGROUND))
            listItemPhoto.add(DataItem(R.drawable.ic_filter, R.string.photo_filter, ConstantBg.KEY_PHOTO_FILTER))
            listItemPhoto.add(DataItem(R.drawable.ic_add_people, R.string.photo_add_people, ConstantBg.KEY_PHOTO_ADD_PEOPLE))
            listItemPhoto.add(DataItem(R.drawable.ic_sticker, R.string.photo_sticker, ConstantBg.KEY_PHOTO_STICKER))

            return listItemPhoto
        }
}
