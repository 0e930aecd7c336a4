/*
 * Requests a fixed set of media, storage or camera permissions from an Activity and runs a
 * callback once all of them are granted. requestPermission checks the current grants and asks the
 * system only when something is missing. The Activity must forward its permission result to
 * onRequestPermissionsResult, which matches the request code, records denials and calls
 * onPermissionGranted only if nothing was denied. The permission list and the flag for a denial
 * without rationale live in the companion object, so all instances share them.
 */
package nv.module.libbaseutils.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat

class PermissionApp(context: Context, private var onPermissionGranted: () -> Unit) {


    private var mIsNotGranted = false

    companion object {
        const val PERMISSION_ALL = 1000
        var mIsDoNotShowClicked = false
        /**
         * Chosen once when the companion is initialised: API 33 and above ask only for
         * READ_MEDIA_IMAGES, while older versions ask for external storage read, write and camera.
         */
        val PERMISSIONS = getPermissions()
        private fun getPermissions(): Array<String> {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES
            )
            else arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
            )
        }

    }

    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
        context: Context
    ) {

        if (requestCode == PERMISSION_ALL) {
            // Reset for each result, so a denial in an earlier round does not block the callback
            // after a later round where everything is granted.
            mIsNotGranted = false
            for ((i, permission) in permissions.withIndex()) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    mIsNotGranted = true
                    // A denied permission for which the system will no longer show a rationale
                    // sets the shared flag, and nothing in this class clears it again; context
                    // must be an Activity or the cast throws.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(
                            context as Activity,
                            permission
                        )
                    ) {
                        mIsDoNotShowClicked = true
                    }
                }
            }

            // The callback runs only from here, so the caller gets it only after a request round
            // that it forwarded.
            if (!mIsNotGranted) onPermissionGranted()
        }
    }

    /**
     * If every permission is already granted, no request is made and onPermissionGranted is not
     * called by this method.
     */
    fun requestPermission(context: Context) {
        // Nếu chưa cấp permission
        if (!hasPermissions(context, *PERMISSIONS)) {
            ActivityCompat.requestPermissions(
                context as Activity,
                PERMISSIONS,
                PERMISSION_ALL
            );
        }
    }

    /**
     * Returns true for a null context, and also for an empty permission list, because all() over
     * no elements is true.
     */
    fun hasPermissions(context: Context?, vararg permissions: String): Boolean = context?.let {
        permissions.all { permission ->
            ActivityCompat.checkSelfPermission(
                it, permission
            ) == PackageManager.PERMISSION_GRANTED
        }
    } ?: true
}
