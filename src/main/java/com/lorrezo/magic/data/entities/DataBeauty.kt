package com.lorrezo.magic.data.entities

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * One tool of the editor's list: its ItemKey, its name and its icon.
 */
data class DataBeauty(
    val key: Int,
    @StringRes val name: Int,
    @DrawableRes val icon: Int
)
