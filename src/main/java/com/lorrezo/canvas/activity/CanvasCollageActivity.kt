package com.lorrezo.canvas.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lorrezo.canvas.view.CollageTemplateView

/**
 * Collage of the paths given as TYPE_BEAUTY_COLLAGE_CANVAS, laid out by CollageTemplateView; with
 * no paths it stays empty.
 */
class CanvasCollageActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val collage = CollageTemplateView(this)
        setContentView(collage)
        collage.runLib(intent.getStringArrayListExtra("TYPE_BEAUTY_COLLAGE_CANVAS") ?: ArrayList())
    }
}
