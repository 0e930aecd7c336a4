/*
 * Base screen shown after an image is saved: it displays the saved image and its path and forwards
 * taps on the action and share buttons to an optional SaveListener. onCreate sets the layout, then
 * calls the subclass's getPathImage, then sizes the preview card, then wires the click handlers.
 * startAutoStart moves a ViewPager and a SeekBar together on one shared Timer. Each timer tick is
 * posted to the main-thread Handler, and the Timer is cancelled in onDestroy.
 */
package g3.module.home.activity

import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import g3.module.home.R
import g3.module.home.appinterface.HomeListener
import g3.module.home.appinterface.SaveListener
import g3.module.home.dialog.DialogBackSave
import g3.module.home.utils.HomeUtils
import g3.module.libclickanim.clickutils.LibClickAnimUtils
import g3.module.libclickanim.clickutils.OnCustomClickListener
import kotlinx.android.synthetic.main.layout_save_activity.*
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

abstract class SaveActivity : AppCompatActivity() {

    private var mPagerSave: ViewPager? = null
    var mListImageViewPage: ArrayList<String> = ArrayList()

    private var currentPage: Int = 0
    val handler = Handler()
    val swipeTimer = Timer()
    /**
     * Holds the task currently driving the pager, so a later startAutoStart call can cancel it and
     * only one task moves the pager at a time.
     */
    private var mTimerTask: TimerTask? = null

    var mSaveListener: SaveListener? = null
    var mHomeListener: HomeListener? = null
    var mDialogBackSave: DialogBackSave? = null
    /**
     * The last value written to the seek bar by the auto-advance runnable.
     */
    var mProgress: Int = 0

    val mLanguagename: String = Locale.getDefault().language

    var mPathImage: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Window features must be requested before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.layout_save_activity)

        // Runs after setContentView, so the layout's views already exist, but the preview card is
        // not yet resized and no click handlers are attached.
        getPathImage()
        initView()
        onClick()
    }

    abstract fun getPathImage()

    fun hideAds() {

        mgLayoutAdsSave.visibility = View.GONE

    }

    private fun onClick() {

        // Every handler below uses a null-safe call, so taps do nothing until mSaveListener is
        // assigned.
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(ic_back_beauty, object : OnCustomClickListener {
            override fun onCustomClick(view: View?, motionEvent: MotionEvent?) {
                clickBack()
            }
        })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(mgLayoutCarViewImage, object : OnCustomClickListener {
            override fun onCustomClick(view: View?, motionEvent: MotionEvent?) {
                mSaveListener?.onShowImage()
            }
        })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(mgLayoutEditSave, object : OnCustomClickListener {
            override fun onCustomClick(view: View?, motionEvent: MotionEvent?) {
                mSaveListener?.onClickEdit()
            }
        })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(mgLayoutMoreToolsSave, object : OnCustomClickListener {
            override fun onCustomClick(view: View?, motionEvent: MotionEvent?) {
                mSaveListener?.onClickMoreTool()
            }
        })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(share_faceBook, object : OnCustomClickListener {
            override fun onCustomClick(view: View?, motionEvent: MotionEvent?) {
                mSaveListener?.onClickShareFace()
            }
        })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(share_instagram, object : OnCustomClickListener {
            override fun onCustomClick(view: View?, motionEvent: MotionEvent?) {
                mSaveListener?.onClickShareInstagram()

            }
        })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(share_twitter, object : OnCustomClickListener {
            override fun onCustomClick(view: View?, motionEvent: MotionEvent?) {
                mSaveListener?.onClickShareTwitter()
            }
        })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(share_messenger, object : OnCustomClickListener {
            override fun onCustomClick(view: View?, motionEvent: MotionEvent?) {
                mSaveListener?.onClickShareMessenger()
            }
        })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(share_pinterest, object : OnCustomClickListener {
            override fun onCustomClick(view: View?, motionEvent: MotionEvent?) {
                mSaveListener?.onClickSharePinterest()
            }
        })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(share_more, object : OnCustomClickListener {
            override fun onCustomClick(view: View?, motionEvent: MotionEvent?) {
                mSaveListener?.onClickShareMore()
            }
        })

    }

    private fun initView() {
        // The card is 28% of the screen width, and its height is that width divided by 0.83. For
        // example, 1080 px gives 302.4, so 302 wide and 302.4 / 0.83 ≈ 364 tall; the height is
        // taken from the unrounded width.
        val mWidth = (HomeUtils().getDisplayMetrics().widthPixels * 0.28)
        HomeUtils().resizeViewByPixel(mgLayoutCarViewImage,
                mWidth.toInt(), (mWidth / 0.83).toInt())
    }

    fun setData(mPhotoSavedPath: String) {
        mPathImage = mPhotoSavedPath
        // Disk caching is kept but the memory cache is skipped, so each load reads from the disk
        // cache or the file.
        Glide.with(this).load(mPathImage).
                diskCacheStrategy(DiskCacheStrategy.ALL).
                skipMemoryCache(true).into(mgImgLoadSave)
        mgTvSavePath.text = mPathImage

    }

    /**
     * Seek-bar position that cycles from 1 up to size − 1. With size 4, the ticks set progress 1,
     * 2, 3, 1, 2, 3, and so on.
     */
    var count = 1;


    // Advances the pager and the seek bar every 2 seconds, starting after 1 second.
    fun startAutoStart(mPager: ViewPager, size: Int, mgSeekBarSlideTop: SeekBar) {
        mTimerTask?.cancel()
        val mUpdate = Runnable {
            // Restarts at page 0 before the post-increment below can overflow Int.MAX_VALUE.
            if (currentPage == Int.MAX_VALUE) {
                currentPage = 0
                mgSeekBarSlideTop.progress =1
            }
            // Animates to currentPage, then advances it for the next tick.
            mPager.setCurrentItem(currentPage++, true);
            mProgress = count
            mgSeekBarSlideTop.progress = mProgress
            count += 1
            if (count == size) {
                count = 1;
            }

        }

        val task = object : TimerTask() {
            override fun run() {
                // TimerTask.run executes on the Timer's background thread. Posting to the handler,
                // which is created with the activity on the main looper, keeps the view updates on
                // the UI thread.
                handler.post(mUpdate)
            }
        }
        mTimerTask = task

        // The first tick comes after 1000 ms and later ticks every 2000 ms at a fixed rate, so
        // late runs are caught up in quick succession.
        swipeTimer.scheduleAtFixedRate(task, 1000, 2000)

    }

    private fun clickBack() {
        finish()
    }

    override fun onDestroy() {
        // A cancelled Timer rejects any further scheduling, so startAutoStart cannot be used after
        // this point.
        swipeTimer.cancel()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // The system back key does the same as the back icon and finishes the activity
        // immediately.
        clickBack()
    }

}
