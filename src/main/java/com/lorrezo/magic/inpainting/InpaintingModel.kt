package com.lorrezo.magic.inpainting

import ai.onnxruntime.OnnxTensor
import ai.onnxruntime.OrtEnvironment
import ai.onnxruntime.OrtException
import ai.onnxruntime.OrtSession
import ai.onnxruntime.TensorInfo
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import java.io.IOException
import java.nio.FloatBuffer

/**
 * The inpainting network the app ships in its assets as MODEL_FILE, run on ONNX Runtime. It takes
 * the photo as INPUT_IMAGE (1x3xHxW, RGB in 0..1) and the area to fill as INPUT_MASK (1x1xHxW,
 * 1 inside), both at the fixed size its image input declares, and gives the filled photo
 * (1x3xHxW, RGB in 0..1) as its first output.
 */
class InpaintingModel @Throws(OrtException::class, IOException::class) constructor(resources: Resources) {
    companion object {
        const val MODEL_FILE = "inpainting.onnx"
        const val INPUT_IMAGE = "image"
        const val INPUT_MASK = "mask"
    }

    private val env: OrtEnvironment = OrtEnvironment.getEnvironment()
    private val session: OrtSession =
        env.createSession(resources.assets.open(MODEL_FILE).use { it.readBytes() })
    private val shape = (session.inputInfo.getValue(INPUT_IMAGE).info as TensorInfo).shape
    private val width = shape[3].toInt()
    private val height = shape[2].toInt()

    /**
     * Fills the part of image where mask has any alpha. The result has the size of image, and
     * its pixels outside the mask are the photo's own.
     */
    @Throws(OrtException::class)
    fun inpaint(image: Bitmap, mask: Bitmap): Bitmap {
        val plane = width * height
        val pixels = IntArray(plane)
        val masks = IntArray(plane)
        Bitmap.createScaledBitmap(image, width, height, true)
            .getPixels(pixels, 0, width, 0, 0, width, height)
        Bitmap.createScaledBitmap(mask, width, height, true)
            .getPixels(masks, 0, width, 0, 0, width, height)
        val imageData = FloatBuffer.allocate(3 * plane)
        val maskData = FloatBuffer.allocate(plane)
        for (i in 0 until plane) {
            imageData.put(i, Color.red(pixels[i]) / 255f)
            imageData.put(plane + i, Color.green(pixels[i]) / 255f)
            imageData.put(2 * plane + i, Color.blue(pixels[i]) / 255f)
            maskData.put(i, if (Color.alpha(masks[i]) > 0) 1f else 0f)
        }

        val imageTensor = OnnxTensor.createTensor(env, imageData, longArrayOf(1, 3, shape[2], shape[3]))
        val maskTensor = OnnxTensor.createTensor(env, maskData, longArrayOf(1, 1, shape[2], shape[3]))
        val output: FloatBuffer
        try {
            val result = session.run(mapOf(INPUT_IMAGE to imageTensor, INPUT_MASK to maskTensor))
            try {
                output = (result.get(0) as OnnxTensor).floatBuffer
            } finally {
                result.close()
            }
        } finally {
            imageTensor.close()
            maskTensor.close()
        }

        // Only the filled area is kept, as an opaque layer over a copy of the photo.
        for (i in 0 until plane) {
            pixels[i] = if (Color.alpha(masks[i]) > 0) Color.rgb(
                channel(output.get(i)),
                channel(output.get(plane + i)),
                channel(output.get(2 * plane + i))
            ) else Color.TRANSPARENT
        }
        val filled = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        val bitmapResult = image.copy(Bitmap.Config.ARGB_8888, true)
        Canvas(bitmapResult).drawBitmap(
            Bitmap.createScaledBitmap(filled, image.width, image.height, true), 0f, 0f, null
        )
        return bitmapResult
    }

    private fun channel(value: Float): Int = (value * 255).toInt().coerceIn(0, 255)
}
