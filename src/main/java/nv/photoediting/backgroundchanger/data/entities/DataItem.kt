/*
 * Menu entry that pairs drawable and string resource ids with a key.
 */
package nv.photoediting.backgroundchanger.data.entities

data class DataItem(val res: Int, val title: Int, val key: String)
