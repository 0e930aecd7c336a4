package com.lorrezo.magic.frameart.data.entities

/**
 * A group of frame categories; each ListMagic of listMagic is one category.
 */
data class FrameArt(val name: String, val listMagic: ArrayList<ListMagic>?)
