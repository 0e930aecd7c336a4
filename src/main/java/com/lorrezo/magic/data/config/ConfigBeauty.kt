/*
 * Maps each tab key to an ordered list of tool entries, and sends a tapped tool to its action by
 * index. The same DataBeauty instances are reused across tabs; magic, for example, appears under
 * trending, add and creative. The caller has to keep the action order in step with the ItemKey
 * values.
 */
package com.lorrezo.magic.data.config

import com.lorrezo.R
import com.lorrezo.magic.data.entities.DataBeauty
import com.lorrezo.magic.data.entities.ItemKey

/**
 * The editor's tools by tab. Only tools whose action does something are listed.
 */
class ConfigBeauty {
    /**
     * Each key is an ItemKey constant that also serves as the index into onItemClick's actions.
     */
    private val filter = DataBeauty(ItemKey.FILTER, R.string.beauty_filter, R.drawable.ic_beauty_filter)
    private val hair = DataBeauty(ItemKey.HAIR, R.string.beauty_hair, R.drawable.ic_beauty_hair)
    private val sticker = DataBeauty(ItemKey.STICKER, R.string.beauty_sticker, R.drawable.ic_beauty_sticker)
    private val text = DataBeauty(ItemKey.TEXT, R.string.beauty_text, R.drawable.ic_beauty_text)
    private val spiral = DataBeauty(ItemKey.SPIRAL, R.string.beauty_spiral, R.drawable.ic_beauty_spiral)
    private val removeObject =
        DataBeauty(ItemKey.REMOVE_OBJECT, R.string.beauty_remove_object, R.drawable.ic_beauty_remove_object)
    private val magic = DataBeauty(ItemKey.MAGIC, R.string.beauty_magic, R.drawable.ic_beauty_magic)
    private val background =
        DataBeauty(ItemKey.BACKGROUND, R.string.beauty_background, R.drawable.ic_beauty_background)
    private val sky = DataBeauty(ItemKey.SKY, R.string.beauty_sky, R.drawable.ic_beauty_sky)
    private val crop = DataBeauty(ItemKey.CROP, R.string.beauty_crop, R.drawable.ic_beauty_crop)
    private val adjust = DataBeauty(ItemKey.ADJUST, R.string.beauty_adjust, R.drawable.ic_beauty_adjust)
    private val rotate = DataBeauty(ItemKey.ROTATE, R.string.beauty_rotate, R.drawable.ic_beauty_rotate)
    private val flipH = DataBeauty(ItemKey.FLIP_H, R.string.beauty_flip_h, R.drawable.ic_beauty_flip_h)
    private val flipV = DataBeauty(ItemKey.FLIP_V, R.string.beauty_flip_v, R.drawable.ic_beauty_flip_v)
    private val collage = DataBeauty(ItemKey.COLLAGE, R.string.beauty_collage, R.drawable.ic_beauty_collage)

    /**
     * Matches the tab against the ItemKey tab strings. Each call builds a fresh ArrayList, so a
     * caller can change it without affecting other tabs, and an unknown tab gets an empty list.
     */
    fun getListItemBeauty(tab: String): ArrayList<DataBeauty> = when (tab) {
        ItemKey.TAB_TRENDING -> arrayListOf(magic, sky, background, spiral, removeObject, hair, filter)
        ItemKey.TAB_RE_TOUCH -> arrayListOf(removeObject, hair, filter, adjust)
        ItemKey.TAB_ADD -> arrayListOf(sticker, text, magic, collage)
        ItemKey.TAB_CREATIVE -> arrayListOf(magic, spiral, sky, background)
        ItemKey.TAB_EDIT -> arrayListOf(crop, adjust, rotate, flipH, flipV, filter)
        else -> arrayListOf()
    }

    /**
     * Runs the action at the item's key; the actions are given in ItemKey position order.
     */
    fun onItemClick(data: DataBeauty, vararg actions: () -> Unit) {
        // data.key indexes the vararg array directly, so the caller must pass at least key + 1
        // actions. For example, COLLAGE (43) needs 44 actions with its own last, and a shorter
        // array throws ArrayIndexOutOfBoundsException.
        actions[data.key]()
    }
}
