package g3.module.g3libfilter.data.entities

/**
 * Where a filter file sits in its folder.
 */
object DataPosition {
    const val TYPE_START = 0
    const val TYPE_CENTER = 1
    const val TYPE_END = 2
}
