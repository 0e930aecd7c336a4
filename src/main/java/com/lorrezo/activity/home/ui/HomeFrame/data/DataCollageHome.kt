/*
 * Holds a collage entry's thumbnail and name in a nested data class.
 */
package com.lorrezo.activity.home.ui.HomeFrame.data

class DataCollageHome {
    data class DataCollage(val thumb: String, val name: String)
}
