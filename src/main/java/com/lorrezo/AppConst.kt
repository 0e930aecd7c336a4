package com.lorrezo

import android.os.Environment

object AppConst {
    /** The app's folder on the content server. */
    const val FOLDER_API = "Lorrezo"

    /**
     * The content server that every catalogue and image of the editor's tools comes from (ConstantMagic,
     * DataClientBackground). Set it before a tool opens, e.g. to the stand-in's url (stubs/, see README).
     */
    @JvmField
    var CONTENT_URL = "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT_ID.appspot.com/"

    /** Saved photos go to Pictures/<FOLDER_SAVE_PHOTO>. */
    const val FOLDER_SAVE_PHOTO = "Lorrezo"

    val PATH_FILE_SAVE_PHOTO: String
        get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath + "/" + FOLDER_SAVE_PHOTO
}
