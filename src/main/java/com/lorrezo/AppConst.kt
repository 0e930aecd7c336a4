package com.lorrezo

import android.os.Environment

object AppConst {
    /** The app's folder on the content server. */
    const val FOLDER_API = "Lorrezo"

    /** Saved photos go to Pictures/<FOLDER_SAVE_PHOTO>. */
    const val FOLDER_SAVE_PHOTO = "Lorrezo"

    val PATH_FILE_SAVE_PHOTO: String
        get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath + "/" + FOLDER_SAVE_PHOTO
}
