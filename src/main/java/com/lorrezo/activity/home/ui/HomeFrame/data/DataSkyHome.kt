/*
 * Holds a sky entry's thumbnail in a nested data class.
 */
package com.lorrezo.activity.home.ui.HomeFrame.data

class DataSkyHome {
    data class DataSky(val thumb: String)
}
