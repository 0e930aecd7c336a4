/*
 * Immutable description of one background image: its folder, names and positions.
 */
package nv.photoediting.backgroundchanger.data.entities

data class DataBg(val nameFolder: String, val nameVi: String, val nameEn: String, val linkImage: String, val position: Int, val positionItem: Int)
