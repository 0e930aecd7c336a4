/*
 * Runs the home view's start-up screen. After a splash animation, the item count of a persisted
 * cache picks one of three paths: the intro pages, a rate popup, or a ten-second timer that
 * reports to the host whether open ads may show. Button taps either step through the intro pages
 * or dismiss the screen through hideIntro, which grows that count so the next launch takes the
 * next path. Several callbacks cast the context to HomeUiPhotoActivity, so the view must be hosted
 * by that activity, or the cast throws.
 */
package com.lorrezo.activity.home.ui.HomeFrame

import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout

import com.github.florent37.viewanimator.ViewAnimator
import com.fenlania.InstanceConnectLibWithAds
import com.lorrezo.R
import com.lorrezo.activity.homeuiphoto.libbaseutils.touch.UtilLibTouch
import com.lorrezo.activity.homeuiphoto.utisl.HawkUtils
import kotlinx.android.synthetic.main.manage_intro.view.*

import lib.mylibutils.OnCustomClickListenerHome

class ManageIntro @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) :
	RelativeLayout(context, attrs, defStyleAttr) {

	var countDownTimer: CountDownTimer? = null
	/**
	 * Only its item count is read, never the values; hideIntro appends one item on each dismissal.
	 */
	val hawkUtils = HawkUtils<Int>("CacheIntro")
	
	val hawkUtils1 = HawkUtils<Boolean>("CacheIntro1")
	
	/**
	 * Counts intro pages already passed; hideIntro empties it.
	 */
	val hawkUtilsIntroApp = HawkUtils<Int>("CacheIntroIntroApp")

	init {
		LayoutInflater.from(context)
			.inflate(R.layout.manage_intro, this, true)
		animationSplash()
		checkIntroView()
		listener()
	}

	// Cache size 0: first launch shows the intro, 1: shows the rate popup, otherwise waits for open ads
	private fun checkIntroView() {
		when (hawkUtils.getListAllDataCache().size) {
			0 -> {
				initViewIntro()
				// The 3000 ms delay gives the 1500 ms splash grow-in time to finish before the
				// intro covers it.
				delayTime({
					          rlViewRootIntro.visibility = View.VISIBLE
					          hideAllSplash()
				          }, 3000
				)
			}
			
			1    -> {
				delayTime({
					          showRate()
				          }, 3000
				)
			}
			
			else -> {
				// Reached on the third and later launches, which skip both the intro and the
				// popup.
				checkTimeSplash()
			}
		}
	}

	private fun listener() {
		llViewRootIntro.setOnClickListener { print(false) }
		UtilLibTouch.setOnCustomTouchViewScale(
			btnRatePopupRate,
			object : OnCustomClickListenerHome {
				override fun OnCustomClick(v: View?, event: MotionEvent?) {
					(context as HomeUiPhotoActivity).homeUiPhotoListener?.onRateUs()
					hideIntro()
				}
			}
		)

		UtilLibTouch.setOnCustomTouchViewScale(
			btnCancelPopupRate,
			object : OnCustomClickListenerHome {
				override fun OnCustomClick(v: View?, event: MotionEvent?) {
					// Dismissal waits for the interstitial's callback.
					InstanceConnectLibWithAds.showInterstitial {
						hideIntro()
					}
				}
			}
		)
		
		UtilLibTouch.setOnCustomTouchViewScale(
			llViewContinue,
			object : OnCustomClickListenerHome {
				override fun OnCustomClick(v: View?, event: MotionEvent?) {
					checkContinue()
				}
			}
		)
	}
	
	private fun checkContinue() {
		// Cases 0 to 2 each show the next page and append one item, so three taps reach page four
		// and the fourth tap falls to else.
		when (hawkUtilsIntroApp.getListAllDataCache().size) {
			0 -> {
				imgViewIntro.setImageResource(R.drawable.ic_intro2)
				llViewTitle.text = context.getString(R.string.title_intro2)
				llViewDes.text = context.getString(R.string.des_intro2)
				hawkUtilsIntroApp.addCacheItem(1)
				unSelectDot()
				selectDot(viewDot2)
			}
			
			1 -> {
				imgViewIntro.setImageResource(R.drawable.ic_intro3)
				llViewTitle.text = context.getString(R.string.title_intro3)
				llViewDes.text = context.getString(R.string.des_intro3)
				hawkUtilsIntroApp.addCacheItem(1)
				unSelectDot()
				selectDot(viewDot3)
			}
			
			2 -> {
				imgViewIntro.setImageResource(R.drawable.ic_intro4)
				llViewTitle.text = context.getString(R.string.title_intro4)
				llViewDes.text = context.getString(R.string.des_intro4)
				hawkUtilsIntroApp.addCacheItem(1)
				unSelectDot()
				selectDot(viewDot4)
			}
			
			else -> {
				InstanceConnectLibWithAds.showInterstitial {
					// Here the counter grows only inside the interstitial callback.
					hawkUtilsIntroApp.addCacheItem(1)
					hideIntro()
				}
			}
		}
	}
	
	private fun unSelectDot() {
		viewDot1.setBackgroundResource(R.drawable.bg_view_dot_un)
		viewDot2.setBackgroundResource(R.drawable.bg_view_dot_un)
		viewDot3.setBackgroundResource(R.drawable.bg_view_dot_un)
		viewDot4.setBackgroundResource(R.drawable.bg_view_dot_un)
	}
	
	private fun selectDot(dot: View) {
		dot.setBackgroundResource(R.drawable.bg_view_dot_se)
	}

	/**
	 * Follows the same count rule as checkIntroView but with no delay, and any count other than 1
	 * asks for open ads instead of starting the timer.
	 */
	private fun checkIntro() {
		if (hawkUtils.getListAllDataCache().size == 1) {
			showRate()
		} else {
			(context as HomeUiPhotoActivity).homeUiPhotoListener?.showOpenAds()
		}
	}

	fun checkIntroOpen() {
		checkIntro()
	}

	/**
	 * The counters change at once, while the fade starts 100 ms later, runs 300 ms, and ends by
	 * calling the host's requestPermission on the UI thread.
	 */
	fun hideIntro() {
		delayTime(
			{
				ViewAnimator.animate(llViewRootIntro)
					.alpha(1f, 0f)
					.duration(300)
					.start()
					.onStop {
						llViewRootIntro.visibility = View.GONE
						(context as HomeUiPhotoActivity).apply {
							runOnUiThread {
								requestPermission()
							}
						}
					}
			}, 100
		)
		// Example: the first launch sees 0 and dismissal makes it 1, so the next launch shows the
		// popup; dismissing that makes 2, and later launches go to the timer.
		hawkUtils.addCacheItem(1)
		hawkUtilsIntroApp.addAllDataCache(arrayListOf())
		hawkUtils1.addCacheItem(true)
	}

	private fun hideAllSplash() {
		ViewAnimator.animate(llViewSplash)
			.alpha(1f, 0f)
			.duration(500)
			.start()
			.onStop {
				llViewSplash.visibility = View.GONE
			}
	}

	private fun checkTimeSplash() {
		// Fires each second for 10000 ms, passing false on every tick and true once at the end.
		countDownTimer = object : CountDownTimer(10000, 1000) {
			override fun onTick(millisUntilFinished: Long) {
				(context as HomeUiPhotoActivity).homeUiPhotoListener?.checkTimeOpenAds(false)
			}

			override fun onFinish() {
				(context as HomeUiPhotoActivity).homeUiPhotoListener?.checkTimeOpenAds(true)
			}
		}
		countDownTimer?.start()
	}

	private fun showRate() {
		InstanceConnectLibWithAds.loadAdsNative(llViewAdsRate, InstanceConnectLibWithAds.native180)
		rootViewRate.visibility = View.VISIBLE
		hideAllSplash()
	}

	private fun animationSplash() {
		// This 1 ms run puts the view at zero scale and alpha as the start state for the 1500 ms
		// grow-in below.
		ViewAnimator.animate(llSplashAnimation)
			.scale(1f, 0f)
			.alpha(1f, 0f)
			.duration(1)
			.start()

		ViewAnimator.animate(llSplashAnimation)
			.scale(0f, 1f)
			.alpha(0f, 1f)
			.duration(1500)
			.start()
	}

	fun initViewIntro() {
		InstanceConnectLibWithAds.loadAdsNative(llViewAdsIntro, InstanceConnectLibWithAds.native180)
	}

	fun delayTime(action: () -> Unit, time: Long) {
		// Handler() binds to the calling thread's looper, so callers must be on a looper thread
		// such as the main thread that runs init.
		Handler().postDelayed({
			action()
		}, time)
	}
}
