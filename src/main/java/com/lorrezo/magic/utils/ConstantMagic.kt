/*
 * Builds content server addresses for the editor's online catalogues. Every BASE_URL_* getter
 * returns AppConst.CONTENT_URL, and each URL_* getter gives the relative path of a JSON file named
 * after its tool inside the folder set by setFolder. Getters are computed on every read, so
 * setFolder must run before the first read.
 */
package com.lorrezo.magic.utils

import com.lorrezo.AppConst

/**
 * Content server addresses of the editor's tools. Each catalogue lives under the app's API folder,
 * which setFolder chooses at start.
 */
object ConstantMagic {
    private val BASE_URL get() = AppConst.CONTENT_URL
    private var folder = ""

    fun setFolder(folderApi: String) {
        folder = folderApi
    }

    /**
     * %2F is an encoded slash: folder "F" and name "Sky" give the path Api/F/Sky.json, with
     * alt=media in the query.
     */
    private fun parameter(name: String) = "o/Api%2F$folder%2F$name.json?alt=media&token=YOUR_DOWNLOAD_TOKEN"

    val BASE_URL_SKY get() = BASE_URL
    val URL_SKY_ONLINE get() = parameter("Sky")
    val BASE_URL_OVERLAY get() = BASE_URL
    val URL_OVERLAY_ONLINE get() = parameter("Overlay")
    val BASE_URL_ELEMENT get() = BASE_URL
    val URL_ELEMENT_ONLINE get() = parameter("Element")
    val BASE_URL_SPIRAL get() = BASE_URL
    val URL_SPIRAL_ONLINE get() = parameter("Spiral")
    val BASE_URL_STICKER_TEXT get() = BASE_URL
    val URL_STICKER_ONLINE_TEXT get() = parameter("Sticker")
    val VN_BASE_URL get() = BASE_URL
    val VN_URL_QUOTE_ONLINE get() = parameter("QuoteVN")
    val EN_BASE_URL get() = BASE_URL
    val EN_URL_QUOTE_ONLINE get() = parameter("QuoteEN")
    val BASE_URL_FONT get() = BASE_URL
    val URL_FONT_ONLINE get() = parameter("Font")
    val BASE_URL_FONT_ZIP get() = BASE_URL
    val URL_FONT_ONLINE_ZIP get() = parameter("FontZip")
    val BASE_URL_FILTER get() = BASE_URL
    val URL_FILTER_ONLINE get() = parameter("Filter")
}
