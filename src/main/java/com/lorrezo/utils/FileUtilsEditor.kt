package com.lorrezo.utils

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Saves edited images into the app's folder under Pictures; onError runs when writing fails.
 */
class FileUtilsEditor(private val context: Context, private val onError: () -> Unit) {

    /**
     * Writes bitmap as folder/fileName+extension (PNG for image/png, else JPEG), makes it known to
     * the media store and hands its path to onSaved.
     */
    fun saveExternal(
        bitmap: Bitmap, fileName: String, extension: String, mimeType: String, folder: String,
        onSaved: (String) -> Unit
    ) {
        val dir = File(ConstantApp.PATH_PICTURES, folder)
        val file = File(dir, fileName + extension)
        val format = if (mimeType == "image/png") Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        try {
            dir.mkdirs()
            FileOutputStream(file).use { bitmap.compress(format, 100, it) }
        } catch (e: IOException) {
            onError()
            return
        }
        MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), arrayOf(mimeType), null)
        onSaved(file.absolutePath)
    }
}
