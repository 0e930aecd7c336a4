package com.lorrezo.magic.inpainting

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper

/**
 * Runs the inpainting model on a photo and its mask off the main thread; the listener gets the
 * result on the main thread as a one-element array.
 */
class InpaintingTask(private val listener: TaskListener) {

    fun execute(model: InpaintingModel?, image: Bitmap?, mask: Bitmap?) {
        val handler = Handler(Looper.getMainLooper())
        Thread {
            val result = arrayOf(model!!.inpaint(image!!, mask!!))
            handler.post { listener.onTaskCompleted(result) }
        }.start()
    }

    interface TaskListener {
        fun onTaskCompleted(result: Array<Bitmap>?)
    }
}
