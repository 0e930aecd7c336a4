/*
 * Supplies SaveActivity with its actions. getPathImage reads the saved path, shows or skips the
 * native ad depending on VIP state, and installs a SaveListener. Every view and share action
 * passes the image as a FileProvider content URI with read permission granted. openIntent turns a
 * missing target app into a toast rather than a crash. Edit and more-tools open another screen and
 * finish this one.
 */
package com.lorrezo.magic.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.widget.Toast
import androidx.core.content.FileProvider
import com.fenlania.InstanceConnectLibWithAds
import com.lorrezo.R
import com.lorrezo.activity.HomeAppActivity
import com.lorrezo.magic.beauty.BeautyEditorActivity
import com.lorrezo.magic.vip.InApp
import g3.module.home.activity.SaveActivity
import g3.module.home.appinterface.SaveListener
import kotlinx.android.synthetic.main.layout_save_activity.*
import java.io.File

// The save screen the editor opens with the path of the image it saved.
class SaveDataActivity : SaveActivity() {

    override fun getPathImage() {
        setData(intent.getStringExtra("BUNDLE_KEY_PHOTO_SAVED_PATH").toString())
        // VIP users get no ad. Other users get the large native ad loaded into mgLayoutAdsSave.
        if (InApp.isVip()) {
            hideAds()
        } else {
            InstanceConnectLibWithAds.loadAdsNative(mgLayoutAdsSave, InstanceConnectLibWithAds.nativeLarge)
        }
        mSaveListener = object : SaveListener {
            override fun onShowImage() {
                openIntent(Intent(Intent.ACTION_VIEW).setDataAndType(uriImage(), "image/*")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
            }

            override fun onClickEdit() {
                startActivity(Intent(this@SaveDataActivity, BeautyEditorActivity::class.java).putExtra("PATH_BEAUTY", mPathImage))
                finish()
            }

            override fun onClickMoreTool() {
                // CLEAR_TOP together with SINGLE_TOP returns to a home screen already in the task
                // and closes the screens above it, rather than stacking a new one.
                startActivity(Intent(this@SaveDataActivity, HomeAppActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
                finish()
            }

            override fun onClickShareFace() = share("com.facebook.katana")

            override fun onClickShareInstagram() = share("com.instagram.android")

            override fun onClickShareTwitter() = share("com.twitter.android")

            override fun onClickShareMessenger() = share("com.facebook.orca")

            override fun onClickSharePinterest() = share("com.pinterest")

            override fun onClickShareMore() = openIntent(Intent.createChooser(shareIntent(), getString(R.string.save_share_more)))
        }
    }

    /**
     * setPackage limits the share to that one app. If the app is not installed, startActivity
     * throws and openIntent shows the not-installed toast.
     */
    private fun share(packageApp: String) = openIntent(shareIntent().setPackage(packageApp))

    private fun shareIntent() = Intent(Intent.ACTION_SEND).setType("image/*")
        .putExtra(Intent.EXTRA_STREAM, uriImage()).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

    // The image is handed out through the app's FileProvider (res/xml/homescreen_file_paths.xml).
    private fun uriImage() = FileProvider.getUriForFile(this, "$packageName.fileprovider", File(mPathImage))

    private fun openIntent(intent: Intent) {
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, R.string.save_app_not_installed, Toast.LENGTH_SHORT).show()
        }
    }
}
