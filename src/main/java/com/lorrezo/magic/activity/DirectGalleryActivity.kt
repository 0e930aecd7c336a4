package com.lorrezo.magic.activity

import androidx.appcompat.app.AppCompatActivity

/**
 * Gallery of the folder given as INTENT_KEY_PATH_FOLDER; its screen comes later.
 */
class DirectGalleryActivity : AppCompatActivity()
