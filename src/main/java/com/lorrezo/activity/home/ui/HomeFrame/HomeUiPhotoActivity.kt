/*
 * Runs a fullscreen home screen whose frame-art data, loaded through FrameDataArtFactory, feeds
 * both a ViewPager2 of DataFrameFragment pages and a horizontal title RecyclerView that follow
 * each other's position. Tile taps are passed to an outside HomeUiPhotoListener. Picking a magic
 * item stores its folder name and index, opens a one-image picker, and the same stored values are
 * later put into the BeautyEditorActivity intent. A static lambda lets other code reach the
 * current activity's item handler, and onDestroy resets it only while this instance still owns it.
 */
package com.lorrezo.activity.home.ui.HomeFrame

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.fenlania.InstanceConnectLibWithAds
import com.lorrezo.R
import com.lorrezo.activity.home.ui.HomeUiPhotoListener
import com.lorrezo.activity.homeuiphoto.libbaseutils.touch.UtilLibTouch.Companion.setOnCustomTouchViewScale
import com.lorrezo.magic.activity.DirectPickImageActivity
import com.lorrezo.magic.beauty.BeautyEditorActivity
import com.lorrezo.magic.collage.factory.FrameDataArtFactory
import com.lorrezo.magic.frameart.data.entities.FrameArt
import com.lorrezo.magic.frameart.data.entities.ListMagic
import com.lorrezo.magic.frameart.view.adapter.TitleCreativeFrameAdapter
import com.lorrezo.magic.frameart.view.fragment.DataFrameFragment

import nv.module.libbaseutils.permission.PermissionApp
import g3.module.pickimage.activity.PickImageActivity

import kotlinx.android.synthetic.main.activity_home_type_one_supper.*

import lib.admob.NativeLoaderCache
import lib.mylibutils.OnCustomClickListenerHome

open class HomeUiPhotoActivity : AppCompatActivity() {
    companion object {
        /**
         * Set in listener(), so it is lateinit: reading it before any instance has run listener()
         * throws UninitializedPropertyAccessException.
         */
        lateinit var onClickItem : (String, Int, ListMagic) -> Unit
    }

    private var permissionApp: PermissionApp? = null
    /**
     * Holds the exact lambda this instance put into onClickItem, so onDestroy can compare by
     * identity.
     */
    private var clickItem: ((String, Int, ListMagic) -> Unit)? = null
    private var titleFrameAdapter: TitleCreativeFrameAdapter? = null
    var viewAds: LinearLayout? = null
    var viewAdsHome: LinearLayout? = null
    private val listPhotoCreativeFrame = ArrayList<FrameArt>()
    private val lisTitleFrame = ArrayList<String>()
    private val listFragment = ArrayList<Fragment>()
    var pagerAdapter: FrameHomeViewPagerAdapter? = null
    private var action = "PICK_A_PHOTO"
    private var nameFolder = ""
    /**
     * Stays -1 until an item is chosen, and startBeautyActivityUI sends whatever value is stored
     * at that moment.
     */
    private var position = -1

    // Init Listener
    var homeUiPhotoListener: HomeUiPhotoListener? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_home_type_one_supper)
        // Hands the home ad container to NativeLoaderCache for a large native ad.
        NativeLoaderCache.addLayoutToList(
            null,
            findViewById<LinearLayout>(R.id.llAdsHomeFrame),
            InstanceConnectLibWithAds.nativeLarge,
            null
        )

        permissionApp = PermissionApp(this@HomeUiPhotoActivity) {

        }
        getData()
        listener()
    }

    private fun listener() {
        imgSky.setOnCustomTouchViewScale(object : OnCustomClickListenerHome {
            override fun OnCustomClick(v: View?, event: MotionEvent?) {
                homeUiPhotoListener?.onHomeSky()
            }
        })

        imgFrameView.setOnCustomTouchViewScale(object : OnCustomClickListenerHome {
            override fun OnCustomClick(v: View?, event: MotionEvent?) {
                homeUiPhotoListener?.onLorreZo()
            }
        })

        imgMagic.setOnCustomTouchViewScale(object : OnCustomClickListenerHome {
            override fun OnCustomClick(v: View?, event: MotionEvent?) {
                homeUiPhotoListener?.onAllMagic()
            }
        })

        imgEdit.setOnCustomTouchViewScale(object : OnCustomClickListenerHome {
            override fun OnCustomClick(v: View?, event: MotionEvent?) {
                homeUiPhotoListener?.onPhotoEditor()
            }
        })


        imgGalleryHome.setOnCustomTouchViewScale(object : OnCustomClickListenerHome {
            override fun OnCustomClick(v: View?, event: MotionEvent?) {
                homeUiPhotoListener?.onGallery()
            }
        })

        // The chosen folder and index are stored before the picker opens, so startBeautyActivityUI
        // can pass them on afterwards.
        onClickItem = { nameFolder, frameIndex, magic ->
            this.nameFolder = nameFolder
            this.position = frameIndex
            pickImages("PICK_A_PHOTO", magic)
            homeUiPhotoListener?.onListMagic()
        }
        clickItem = onClickItem
    }

    private fun pickImages(action: String, magic: ListMagic) {
        this.action = action
        // Limits the picker to one image, and the result comes back under request code 110.
        PickImageActivity.setMaxNumber(1)
        val intent = Intent(this@HomeUiPhotoActivity, DirectPickImageActivity::class.java)
        intent.putExtra("KEY_PICK_IMAGE", action)
        startActivityForResult(intent, 110)
    }



    fun startBeautyActivityUI(path: String) {
        // The editor only starts inside the callback given to showInterstitialWithTime, together
        // with the time30s setting.
        InstanceConnectLibWithAds.showInterstitialWithTime({
            val intent = Intent(this@HomeUiPhotoActivity, BeautyEditorActivity::class.java)
            intent.putExtra("DATA_FRAME_INDEX", position)
            intent.putExtra("DATA_FRAME_CATE", nameFolder)
            intent.putExtra("BEAUTY_CATE", "TYPE_BEAUTY_LIST_MAGIC")
            intent.putExtra("PATH_BEAUTY", path)
            startActivity(intent)
        }, InstanceConnectLibWithAds.time30s)
    }

    private fun getData() {
        FrameDataArtFactory(this@HomeUiPhotoActivity) {
            addDataCreativeFrame(it)
        }.checkFrame()
    }

    /**
     * Builds one page per entry in the first FrameArt's listMagic. An empty list or a null
     * listMagic throws here.
     */
    private fun initViewPager() {
        // add listFragment
        for (i in listPhotoCreativeFrame[0].listMagic!!.indices) {
            listFragment.add(DataFrameFragment())
        }

        pagerAdapter = FrameHomeViewPagerAdapter(supportFragmentManager, listFragment)

        // Page 0 gets its data and ad view before the adapter is attached, so the first page shown
        // is already filled.
        val dataFrame = pagerAdapter!!.getItem(0) as DataFrameFragment
        dataFrame.addDataCreativeFrame(listPhotoCreativeFrame, 0, false)
        if (viewAds != null) {
            dataFrame.addView(viewAds!!, viewAds!!)
        }
        viewPagerHome.adapter = pagerAdapter

        // Keeps up to three pages on each side of the current page alive.
        viewPagerHome.offscreenPageLimit = 3
        viewPagerHome.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                titleFrameAdapter?.notifyPosition(position)
                rcViewTitleHome.scrollToPosition(position)

                // Each time a page is selected, its fragment is filled again with its own index,
                // and the title list highlights and scrolls to that same position.
                val dataFrame1 = pagerAdapter!!.getItem(position) as DataFrameFragment
                dataFrame1.addDataCreativeFrame(listPhotoCreativeFrame, position, false)
                if (viewAds != null) {
                    dataFrame1.addView(viewAds!!, viewAds!!)
                }
            }
        })
    }

    /**
     * Replaces the list contents first, because initViewPager and the title adapter both read
     * listPhotoCreativeFrame.
     */
    private fun addDataCreativeFrame(listFrameArt: ArrayList<FrameArt>) {
        listPhotoCreativeFrame.clear()
        listPhotoCreativeFrame.addAll(listFrameArt)
        initViewPager()
        initAdapterTitleFrame()
        titleFrameAdapter?.notifyDataSetChanged()
    }

    /**
     * Returns fragments that were built in advance instead of creating new ones, so the activity
     * can push data into the same instances the pager shows. As an inner class it uses the
     * activity's lifecycle.
     */
    inner class FrameHomeViewPagerAdapter(
        fragmentManager: FragmentManager, fragments: List<Fragment>
    ) : FragmentStateAdapter(
        fragmentManager, lifecycle
    ) {
        var fragments: List<Fragment> = fragments

        override fun getItemCount(): Int {
            return fragments.size
        }

        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }

        fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        /**
         * Each id comes from the fragment's hashCode, so an id stands for one fragment instance,
         * and containsItem checks ids against the current list.
         */
        override fun getItemId(position: Int): Long {
            return fragments[position].hashCode().toLong()
        }

        override fun containsItem(itemId: Long): Boolean {
            for (f in fragments
            ) {
                if (f.hashCode().toLong() == itemId) return true
            }
            return false
        }

    }


    /**
     * Wraps a loading placeholder in a container, asks for a small native ad in it, and stores the
     * container in viewAds, which pages receive only when it is non-null.
     */
    private fun loadAds() {
        val layout = View.inflate(this, R.layout.layout_l, null) as LinearLayout
        val view = View.inflate(this, R.layout.loading_ad_180_for_admob_facebook, null)
        layout.addView(view)

        InstanceConnectLibWithAds.loadAdsNative(layout, InstanceConnectLibWithAds.nativeSmall)
        this.viewAds = layout
    }


    private fun initAdapterTitleFrame() {
        rcViewTitleHome.layoutManager =
            LinearLayoutManager(this@HomeUiPhotoActivity, LinearLayoutManager.HORIZONTAL, false)
        // A title tap sets the pager's current item, which also fires onPageSelected and fills
        // that page.
        titleFrameAdapter = TitleCreativeFrameAdapter(listPhotoCreativeFrame) {
            val viewPager = findViewById<ViewPager2>(R.id.viewPagerHome)
            viewPager?.currentItem = it
            titleFrameAdapter?.notifyPosition(it)
        }
        rcViewTitleHome.adapter = titleFrameAdapter
    }

    fun setViewAdsHomeData(view: LinearLayout) {
        viewAdsHome = view
    }

    /**
     * Stops the countdown timer of the manageIntro view, if one exists.
     */
    fun cancelTimeOpen() {
        manageIntro.countDownTimer?.cancel()
    }

    fun checkIntroOpen() {
        manageIntro.checkIntroOpen()
    }

    fun hideIntro() {
        manageIntro.hideIntro()
    }

    fun requestPermission() {
        permissionApp?.requestPermission(this@HomeUiPhotoActivity)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The double-bang throws if this runs before onCreate has created permissionApp.
        permissionApp!!.onRequestPermissionsResult(
            requestCode, permissions, grantResults, this@HomeUiPhotoActivity
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // The static handler lets go of this activity, unless a newer one has set its own since.
        if (onClickItem === clickItem) onClickItem = { _, _, _ -> }
    }

    fun delayTime(action: () -> Unit, time : Long) {
        // Handler() binds to the calling thread's looper. Called on the main thread, action runs
        // there after time milliseconds.
        Handler().postDelayed({ action() }, time)
    }
}
