package g3.module.pickimage.activity

import androidx.appcompat.app.AppCompatActivity

/**
 * Photo picker (its screen comes later): returns KEY_GET_IMAGE = [path] with RESULT_OK, at most
 * maxImage photos.
 */
open class PickImageActivity : AppCompatActivity() {
    companion object {
        const val KEY_GET_IMAGE = "KEY_GET_IMAGE"
        var maxImage = 1
            private set

        fun setMaxNumber(number: Int) {
            maxImage = number
        }
    }
}
