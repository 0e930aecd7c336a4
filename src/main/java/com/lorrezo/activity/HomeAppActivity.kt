/*
 * Home screen activity that turns taps on home menu items into an image pick and then opens the
 * beauty editor, gallery or collage screen for the chosen feature. Each feature callback records a
 * category in typeCate, and for list items also the item position and category path, then calls
 * pickImages, which starts the picker with request code 110. onActivityResult reads the returned
 * paths and uses typeCate to choose which editor launch helper runs. Most launches go through an
 * interstitial-ad helper, and the next screen starts from its callback. Open-ad and intro timing
 * reported by the UI base class is relayed to checkOpenAds.
 */
package com.lorrezo.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.privaro.AdsManager
import com.fenlania.InstanceConnectLibWithAds
import com.lorrezo.AppConst
import com.lorrezo.AppOpenManager
import com.lorrezo.R
import com.lorrezo.activity.home.ui.HomeFrame.HomeUiPhotoActivity
import com.lorrezo.activity.home.ui.HomeUiPhotoListener
import com.lorrezo.canvas.activity.CanvasCollageActivity
import com.lorrezo.magic.activity.DirectGalleryActivity
import com.lorrezo.magic.activity.DirectPickImageActivity
import com.lorrezo.magic.beauty.BeautyEditorActivity
import com.lorrezo.magic.frameart.view.all.AllMagicActivity
import com.lorrezo.magic.utils.AdsUtils
import com.lorrezo.magic.utils.ConstantMagic
import com.lorrezo.magic.vip.InApp
import com.lorrezo.magic.vip.PopupVip
import java.util.Objects
import lib.myfirebase.MyFirebase
import mylibsutil.util.ExtraUtils
import mylibsutil.util.UtilLib

class HomeAppActivity : HomeUiPhotoActivity() {
    private var pathDefault: String = ""
    /**
     * Category key that the menu callbacks set before picking and onActivityResult reads after the
     * picker returns, so it must not change in between; an empty value falls to the path-only
     * editor launch.
     */
    private var typeCate: String = ""
    /**
     * Holds the argument of the last pickImages call; onActivityResult compares it with
     * "PICK_A_PHOTO" to decide whether the single-photo category dispatch runs.
     */
    private var action: String = "PICK_A_PHOTO"
    /**
     * Created in onCreate; it is nullable, so onVip checks for null before showing it.
     */
    var mPopupVip: PopupVip? = null
    /**
     * Index of the tapped list item, -1 until onListBackGroundChanger or onListSky sets it; the
     * three-argument startBeautyActivity sends it as DATA_FRAME_INDEX.
     */
    private var positionItem: Int = -1
    private var continueWidth = 0
    /**
     * Category path saved by the list callbacks; onActivityResult passes it to the editor as
     * DATA_FRAME_CATE.
     */
    private var cate: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The API folder is set on every creation, before any menu callback can run.
        ConstantMagic.setFolder(AppConst.FOLDER_API)
        mPopupVip = PopupVip(this, this)

        // Assigns homeUiPhotoListener, through which the base class reports menu taps and ad
        // timing to this activity.
        listenerUi()
    }


    override fun onResume() {
        super.onResume()
        InApp.isVip()
    }


    private fun listenerUi() {
        // Most feature callbacks follow one sequence: check the network, log an analytics event,
        // set typeCate, then open the picker.
        homeUiPhotoListener = object : HomeUiPhotoListener {
            override fun onPhotoEditor() {
                typeCate = ""
                pickImages("PICK_A_PHOTO")
            }

            override fun onHomeHairColor() {
                // The network check runs first, so when offline no event is logged, typeCate keeps
                // its old value and the picker does not open; only a long Toast is shown.
                if (!UtilLib.getInstance().haveNetworkConnection(this@HomeAppActivity)) {
                    Toast.makeText(
                        this@HomeAppActivity,
                        R.string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                MyFirebase.sendEvent(this@HomeAppActivity, "MENU_HAIR")
                // Example: after a hair pick returns, onActivityResult matches "TYPE_BEAUTY_HAIR"
                // and calls startBeautyCateActivity with the first returned path.
                typeCate = "TYPE_BEAUTY_HAIR"
                pickImages("PICK_A_PHOTO")
            }

            override fun onHomeSky() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@HomeAppActivity)) {
                    Toast.makeText(
                        this@HomeAppActivity,
                        R.string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                MyFirebase.sendEvent(this@HomeAppActivity, "MENU_SKY")
                typeCate = "TYPE_BEAUTY_SKY"
                pickImages("PICK_A_PHOTO")
            }

            override fun onHomeMagic() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@HomeAppActivity)) {
                    Toast.makeText(
                        this@HomeAppActivity,
                        R.string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                MyFirebase.sendEvent(this@HomeAppActivity, "MENU_MAGIC")
                typeCate = "TYPE_BEAUTY_MAGIC"
                pickImages("PICK_A_PHOTO")
            }

            override fun onHomeBackgroundChanger() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@HomeAppActivity)) {
                    Toast.makeText(
                        this@HomeAppActivity,
                        R.string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                MyFirebase.sendEvent(this@HomeAppActivity, "MENU_BACKGROUND_CHANGER")
                typeCate = "TYPE_BEAUTY_CHANGE_BG"
                pickImages("PICK_A_PHOTO")
            }

            override fun onHomeRemoveBackgroundChanger() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@HomeAppActivity)) {
                    Toast.makeText(
                        this@HomeAppActivity,
                        R.string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                MyFirebase.sendEvent(this@HomeAppActivity, "MENU_REMOVE_BG")
                // Shares the category with onHomeBackgroundChanger, so the editor gets the same
                // extras for both entries; only the logged event name differs.
                typeCate = "TYPE_BEAUTY_CHANGE_BG"
                pickImages("PICK_A_PHOTO")
            }


            override fun onRateUs() {
                // Opens the app's detail page using the running package name, so no store
                // identifier is hard-coded here.
                UtilLib.getInstance().showDetailApp(this@HomeAppActivity, this@HomeAppActivity.packageName)
            }

            override fun onPrivacy() {
                ExtraUtils.openBrowser(
                    this@HomeAppActivity,
                    "https://policy.example/privacy"
                )
            }

            override fun onFeedback() {
                ExtraUtils.feedBack(
                    this@HomeAppActivity,
                    this@HomeAppActivity.resources.getString(R.string.email_developer),
                    this@HomeAppActivity.packageName
                )
            }

            override fun onCamera() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@HomeAppActivity)) {
                    Toast.makeText(
                        this@HomeAppActivity,
                        R.string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                // Clearing typeCate sends the pick result to the else branch, which opens the
                // editor with the path alone.
                typeCate = ""
                pickImages("PICK_A_PHOTO")

            }

            override fun onToolApp() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@HomeAppActivity)) {
                    Toast.makeText(
                        this@HomeAppActivity,
                        R.string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                typeCate = ""
                pickImages("PICK_A_PHOTO")

            }

            override fun onGallery() {
                // The save folder is read when tapped; the gallery opens at position -1, and the
                // event is logged inside the ad callback, so it is recorded only when that
                // callback runs.
                val folderPathNow = AppConst.PATH_FILE_SAVE_PHOTO
                AdsUtils.showInterstitialIntentActivity {
                    val intent =
                        Intent(this@HomeAppActivity, DirectGalleryActivity::class.java)
                    intent.putExtra("INTENT_KEY_PATH_FOLDER", folderPathNow)
                    intent.putExtra("INTENT_POSITION_GALLERY", -1)
                    MyFirebase.sendEvent(this@HomeAppActivity, "MENU_GALLERY")
                    startActivity(intent)
                }
            }

            override fun onListBackGroundChanger(position: Int, pathCate: String) {
                // The position and path saved here route the result to the three-argument
                // startBeautyActivity. The picker is started before the event is logged, but
                // because the pick result comes back later in onActivityResult, this order does
                // not affect routing.
                typeCate = "TYPE_BEAUTY_LIST_BACKGROUND"
                positionItem = position
                cate = pathCate
                pickImages("PICK_A_PHOTO")
                MyFirebase.sendEvent(this@HomeAppActivity, "MENU_BACKGROUND_CHANGER")
            }

            override fun onAllStory() {

            }

            override fun onListMagic() {
                typeCate = "TYPE_BEAUTY_LIST_MAGIC"
                MyFirebase.sendEvent(this@HomeAppActivity, "MENU_MAGIC")

            }

            override fun onLorreZo() {
                // Unlike most feature entries, this one opens the picker without a network check.
                typeCate = "TYPE_BEAUTY_REMOVE_OBJECT"
                pickImages("PICK_A_PHOTO")
            }

            override fun onCollageCanvas() {
                // Runs the interface's default body first, then the same gallery launch as
                // onGallery.
                super.onCollageCanvas()
                val folderPathNow = AppConst.PATH_FILE_SAVE_PHOTO

                AdsUtils.showInterstitialIntentActivity {
                    val intent =
                        Intent(this@HomeAppActivity, DirectGalleryActivity::class.java)
                    intent.putExtra("INTENT_KEY_PATH_FOLDER", folderPathNow)
                    intent.putExtra("INTENT_POSITION_GALLERY", -1)
                    MyFirebase.sendEvent(this@HomeAppActivity, "MENU_GALLERY")
                    startActivity(intent)
                }
            }

            override fun onCollageClassic() {

            }

            override fun onListSky(position: Int, pathCate: String) {
                // The position and path are stored in fields, and after the pick the result is
                // routed like onHomeSky.
                typeCate = "TYPE_BEAUTY_SKY"
                positionItem = position
                cate = pathCate
                MyFirebase.sendEvent(this@HomeAppActivity, "MENU_SKY")
                pickImages("PICK_A_PHOTO")
            }

            override fun onFilter() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@HomeAppActivity)) {
                    Toast.makeText(
                        this@HomeAppActivity,
                        R.string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                MyFirebase.sendEvent(this@HomeAppActivity, "MENU_FILTER")
                typeCate = "TYPE_BEAUTY_FILTER"
                pickImages("PICK_A_PHOTO")
            }

            override fun onVip() {
                // Shows the popup only once onCreate has created it.
                if (mPopupVip != null) mPopupVip!!.show()
            }

            override fun checkTimeOpenAds(isFinish: Boolean) {
                checkOpenAds(isFinish)
            }

            override fun showOpenAds() {
                // getInstance may return null, and then nothing runs, so the intro is not hidden
                // and the ad timer is not started here. When an ad is shown, the callback hides
                // the intro and starts the timer.
                AppOpenManager.getInstance()?.showAdIfAvailable {
                    hideIntro()
                    AdsManager.getInstance1().startTimerTime()
                }
            }

            override fun onAllMagic() {
                // The screen opens from the interstitial callback, with time30s passed as the
                // timing argument.
                InstanceConnectLibWithAds.showInterstitialWithTime({ startActivity(Intent(this@HomeAppActivity, AllMagicActivity::class.java)) },
                    InstanceConnectLibWithAds.time30s)
            }

        }
    }


    /**
     * When isFinish is true the intro is always checked (rate popup or open ad). When it is false,
     * it is checked only if there is no AppOpenManager or its ad is already available. Otherwise
     * cancelTimeOpen is not called and the intro stays up.
     */
    fun checkOpenAds(isFinish: Boolean) {
        if (!isFinish) {
            if (AppOpenManager.getInstance() == null) {
                cancelTimeOpen()
                checkIntroOpen()
            } else {
                AppOpenManager.getInstance()?.let {
                    if (it.isAdAvailable) {
                        cancelTimeOpen()
                        checkIntroOpen()
                    }
                }
            }
        } else {
            cancelTimeOpen()
            checkIntroOpen()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks are ignored and typeCate, positionItem and cate keep their values, so a
        // later pick reuses them unless a callback overwrites them first.
        if (resultCode != RESULT_OK) return
        // 110 is the request code used by pickImages
        if (requestCode == 110) {
            // Example: onHomeMagic sets "TYPE_BEAUTY_MAGIC" and action "PICK_A_PHOTO", so the
            // first returned path goes to startBeautyCateActivity.
            if (action == "PICK_A_PHOTO") {
                var bundle: Bundle? = null
                if (data != null) bundle = data.extras
                // Throws NullPointerException when a successful result carries no intent or no
                // extras, so this case stops with an exception instead of being skipped.
                Objects.requireNonNull(bundle)
                val filesPathList = bundle!!.getStringArrayList("KEY_GET_IMAGE")
                // A missing or empty list does nothing. Otherwise only the first path is used, and
                // typeCate picks the launch helper, with any unlisted value going to the path-only
                // editor.
                if (!filesPathList.isNullOrEmpty()) {
                    when (typeCate) {
                        "TYPE_BEAUTY_REMOVE_OBJECT" -> startBeautyCateActivity(typeCate, filesPathList[0].toString())
                        "TYPE_BEAUTY_CHANGE_BG" -> startBeautyCateActivity(typeCate, filesPathList[0].toString())
                        "TYPE_BEAUTY_MAGIC" -> startBeautyCateActivity(typeCate, filesPathList[0].toString())
                        "TYPE_BEAUTY_SKY" -> startBeautyCateActivity(typeCate, filesPathList[0].toString())
                        "TYPE_BEAUTY_HAIR" -> startBeautyCateActivity(typeCate, filesPathList[0].toString())
                        "TYPE_BEAUTY_LIST_MAGIC" -> startBeautyActivityUI(filesPathList[0].toString())
                        "TYPE_BEAUTY_LIST_BACKGROUND" -> startBeautyActivity(typeCate, cate, filesPathList[0].toString())
                        "TYPE_BEAUTY_FILTER" -> startBeautyCateActivity(typeCate, filesPathList[0].toString())
                        else -> startBeautyActivity(filesPathList[0].toString())
                    }
                }
            } else if (typeCate == "TYPE_BEAUTY_COLLAGE") {
                // The whole path list is handed over, possibly null, and the helper reads typeCate
                // when its ad callback runs.
                var bundle: Bundle? = null
                if (data != null) bundle = data.extras
                Objects.requireNonNull(bundle)
                startBeautyActivity(bundle!!.getStringArrayList("KEY_GET_IMAGE"))
            } else if (typeCate == "TYPE_BEAUTY_COLLAGE_CANVAS") {
                var bundle: Bundle? = null
                if (data != null) bundle = data.extras
                Objects.requireNonNull(bundle)
                val filesPathList: ArrayList<String>? =
                    bundle!!.getStringArrayList("KEY_GET_IMAGE")
                // The path list is passed under the key "TYPE_BEAUTY_COLLAGE_CANVAS", the same
                // text as the category, and this launch has no ad step.
                val intent = Intent(this@HomeAppActivity, CanvasCollageActivity::class.java)
                intent.putStringArrayListExtra("TYPE_BEAUTY_COLLAGE_CANVAS", filesPathList)
                startActivity(intent)
            }
        }
    }

    /**
     * Sends the editor one category and one path, with no list position or category path.
     */
    private fun startBeautyCateActivity(typeBeauty: String, path: String) {
        AdsUtils.showInterstitialIntentActivity {
            val intent =
                Intent(this@HomeAppActivity, BeautyEditorActivity::class.java)
            intent.putExtra("BEAUTY_CATE", typeBeauty)
            intent.putExtra("PATH_BEAUTY", path)
            startActivity(intent)
        }
    }

    /**
     * The cate parameter shadows the field, but positionItem is read from the field when the ad
     * callback runs, so a change before then is what gets sent.
     */
    private fun startBeautyActivity(typeBeauty: String, cate: String, path: String) {
        AdsUtils.showInterstitialIntentActivity {
            val intent =
                Intent(this@HomeAppActivity, BeautyEditorActivity::class.java)
            intent.putExtra("DATA_FRAME_INDEX", positionItem)
            intent.putExtra("DATA_FRAME_CATE", cate)
            intent.putExtra("BEAUTY_CATE", typeBeauty)
            intent.putExtra("PATH_BEAUTY", path)
            startActivity(intent)
        }
    }

    /**
     * Used when no category applies; the editor receives only PATH_BEAUTY.
     */
    private fun startBeautyActivity(path: String) {
        AdsUtils.showInterstitialIntentActivity {
            val intent =
                Intent(this@HomeAppActivity, BeautyEditorActivity::class.java)
            intent.putExtra("PATH_BEAUTY", path)
            startActivity(intent)
        }
    }

    /**
     * Stores the action before launching so onActivityResult can compare it, and the request code
     * 110 used here is the one onActivityResult checks.
     */
    private fun pickImages(action: String) {
        this.action = action
        val intent = Intent(this, DirectPickImageActivity::class.java)
        intent.putExtra("KEY_PICK_IMAGE", action)
        startActivityForResult(intent, 110)
    }


    /**
     * typeCate is read inside the delayed callback, not at call time, so the editor gets whatever
     * value the field holds when the interstitial finishes.
     */
    private fun startBeautyActivity(listPath: ArrayList<String>?) {
        InstanceConnectLibWithAds.showInterstitialWithTime({
            val intent = Intent(
                this@HomeAppActivity,
                BeautyEditorActivity::class.java
            )
            intent.putExtra("BEAUTY_CATE", typeCate)
            intent.putStringArrayListExtra("PATH_BEAUTY", listPath)
            startActivity(intent)
        }, InstanceConnectLibWithAds.time30s)
    }
}
