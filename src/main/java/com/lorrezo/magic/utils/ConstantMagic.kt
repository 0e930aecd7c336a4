package com.lorrezo.magic.utils

/**
 * Content server addresses of the editor's tools. Each catalogue lives under the app's API folder,
 * which setFolder chooses at start.
 */
object ConstantMagic {
    private const val BASE_URL = "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT_ID.appspot.com/"
    private var folder = ""

    fun setFolder(folderApi: String) {
        folder = folderApi
    }

    private fun parameter(name: String) = "o/Api%2F$folder%2F$name.json?alt=media&token=YOUR_DOWNLOAD_TOKEN"

    const val BASE_URL_SKY = BASE_URL
    val URL_SKY_ONLINE get() = parameter("Sky")
    const val BASE_URL_OVERLAY = BASE_URL
    val URL_OVERLAY_ONLINE get() = parameter("Overlay")
    const val BASE_URL_ELEMENT = BASE_URL
    val URL_ELEMENT_ONLINE get() = parameter("Element")
    const val BASE_URL_SPIRAL = BASE_URL
    val URL_SPIRAL_ONLINE get() = parameter("Spiral")
    const val BASE_URL_STICKER_TEXT = BASE_URL
    val URL_STICKER_ONLINE_TEXT get() = parameter("Sticker")
    const val VN_BASE_URL = BASE_URL
    val VN_URL_QUOTE_ONLINE get() = parameter("QuoteVN")
    const val EN_BASE_URL = BASE_URL
    val EN_URL_QUOTE_ONLINE get() = parameter("QuoteEN")
    const val BASE_URL_FONT = BASE_URL
    val URL_FONT_ONLINE get() = parameter("Font")
    const val BASE_URL_FONT_ZIP = BASE_URL
    val URL_FONT_ONLINE_ZIP get() = parameter("FontZip")
    const val URL_BEAUTY_FILTER = BASE_URL
    val URL_PRAME_FILTER get() = parameter("Filter")
}
