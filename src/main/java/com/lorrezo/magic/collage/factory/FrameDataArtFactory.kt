/*
 * Reads the asset JSON, parses it with Gson into a list of FrameArt and passes that list to the
 * callback synchronously on the calling thread.
 */
package com.lorrezo.magic.collage.factory

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorrezo.magic.frameart.data.entities.FrameArt

/**
 * Reads the frame data shipped in assets and hands it to onData.
 */
class FrameDataArtFactory(
    private val context: Context,
    private val onData: (ArrayList<FrameArt>) -> Unit
) {
    companion object {
        const val PATH_FRAME_DATA = "frame_data/frame_data.json"
    }

    /**
     * If the asset is missing or malformed, checkFrame throws and onData is never called.
     */
    fun checkFrame() {
        val json = context.assets.open(PATH_FRAME_DATA).bufferedReader().use { it.readText() }
        onData(Gson().fromJson(json, object : TypeToken<ArrayList<FrameArt>>() {}.type))
    }
}
