/*
 * Six string constants, each equal to its own name, so any two differ and can serve as keys.
 */
package nv.photoediting.backgroundchanger.utils

object ConstantBg {
    const val KEY_PHOTO_BACKGROUND = "KEY_PHOTO_BACKGROUND"
    const val KEY_PHOTO_STICKER = "KEY_PHOTO_STICKER"
    const val KEY_PHOTO_TEXTON = "KEY_PHOTO_TEXTON"
    const val KEY_PHOTO_ADD_PEOPLE = "KEY_PHOTO_ADD_PEOPLE"
    const val KEY_PHOTO_ADJUSTMENT = "KEY_PHOTO_ADJUSTMENT"
    const val KEY_PHOTO_FILTER = "KEY_PHOTO_FILTER"
}
