package com.lorrezo.canvas.activity

import androidx.appcompat.app.AppCompatActivity

/**
 * Collage of the paths given as TYPE_BEAUTY_COLLAGE_CANVAS; its screen comes later.
 */
class CanvasCollageActivity : AppCompatActivity()
