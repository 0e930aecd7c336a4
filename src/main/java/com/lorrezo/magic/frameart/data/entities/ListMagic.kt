package com.lorrezo.magic.frameart.data.entities

/**
 * One frame category: its images are under frame_data/<nameFolder>/ in assets, the cover at
 * cover/1.png and each frame at the asset path listed in listFrame.
 */
data class ListMagic(val name: String, val nameFolder: String, val listFrame: ArrayList<String>)
