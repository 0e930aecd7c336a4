package com.lorrezo.magic.data.entities

/**
 * Tab keys of the editor's bottom bar, and the tool keys: each tool key is the position of its
 * action in ConfigBeauty.onItemClick.
 */
object ItemKey {
    const val TAB_TRENDING = "TAB_TRENDING"
    const val TAB_RE_TOUCH = "TAB_RE_TOUCH"
    const val TAB_ADD = "TAB_ADD"
    const val TAB_CREATIVE = "TAB_CREATIVE"
    const val TAB_EDIT = "TAB_EDIT"

    const val FILTER = 0
    const val HAIR = 7
    const val STICKER = 10
    const val TEXT = 11
    const val SPIRAL = 12
    const val REMOVE_OBJECT = 13
    const val MAGIC = 16
    const val BACKGROUND = 23
    const val SKY = 24
    const val CROP = 27
    const val ADJUST = 29
    const val ROTATE = 30
    const val FLIP_H = 31
    const val FLIP_V = 32
    const val COLLAGE = 43
}
