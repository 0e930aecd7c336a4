package com.lorrezo.magic.frameart.view.all

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lorrezo.R
import com.lorrezo.magic.collage.factory.FrameDataArtFactory
import com.lorrezo.magic.frameart.view.fragment.DataFrameFragment

/**
 * Every frame of every category; a tap goes to the home's onClickItem and closes this screen.
 */
class AllMagicActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_magic)
        val fragment = DataFrameFragment()
        FrameDataArtFactory(this) { fragment.addDataCreativeFrame(it, 0, true) }.checkFrame()
        supportFragmentManager.beginTransaction().replace(R.id.flAllMagic, fragment).commit()
    }
}
