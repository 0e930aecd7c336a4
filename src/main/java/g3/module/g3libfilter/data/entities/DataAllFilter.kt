package g3.module.g3libfilter.data.entities

import android.graphics.PorterDuff

/**
 * One filter file of the flat list; position is the key FilterBeautyView gives it (the last index before it).
 */
data class DataAllFilter(
    val linkFilter: String,
    val linkIcon: String,
    val nameFolder: String,
    val nameVi: String,
    val nameEn: String,
    val folder: ListFolderV3,
    val position: Int,
    val positionItem: Int,
    val mode: PorterDuff.Mode,
    val type: Int,
    val alpha: Int,
    val typeFolder: String
)
