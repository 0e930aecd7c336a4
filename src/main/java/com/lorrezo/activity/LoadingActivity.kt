/*
 * Splash screen that asks the User Messaging Platform for ad consent, starts the ads SDK at most
 * once, connects the app's ad helpers to a shared library, and then opens the home screen. Control
 * runs from onCreate through loadMessageGDPR to initializeMobileAdsSdk, which an AtomicBoolean
 * guards because either the consent callbacks or a stored consent can reach it. From there
 * continueSetupForAds calls setupForAds and then nextMenuActivity. setupForAds builds lambdas for
 * native, interstitial and video ads that read the current activity and VIP status each time they
 * run, and passes them with three wait values to InstanceConnectLibWithAds. Separately, the FCM
 * token is fetched and only logged.
 */
package com.lorrezo.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import butterknife.ButterKnife

import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.messaging.FirebaseMessaging
import com.privaro.AdsManager
import com.fenlania.InstanceConnectLibWithAds
import com.lorrezo.AppOpenManager
import com.lorrezo.GlobalApplication
import com.lorrezo.R
import com.lorrezo.magic.vip.InApp

import java.util.concurrent.atomic.AtomicBoolean

import lib.admob.NativeLoaderCache
import lib.admob.OnContinueListener

import mylibsutil.util.SCREEN
import mylibsutil.util.UtilActivity

public class LoadingActivity : AppCompatActivity()
{
    private var handle: Handler? = null
    private var runnable: Runnable? = null
    private lateinit var consentInformation: ConsentInformation
    private val isMobileAdsInitializeCalled = AtomicBoolean(false)
    /**
     * Per-activity guard so AppOpenManager and interstitial loading are set up once per activity
     * instance; it is distinct from the GlobalApplication flag of the same name that
     * continueSetupForAds reads.
     */
    var isSetupForAds: Boolean = false

    private val timeDelay: Long = 2_000

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_splash_activity)
        onNewIntent(intent)
        UtilActivity.requestFullScreen(this)
        ButterKnife.bind(this)
        SCREEN.init(this)


        loadMessageGDPR()

        // The token request is asynchronous and unrelated to the consent flow; its result is only
        // logged, and a failure just logs and returns.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful)
            {
                Log.d("LOC_VP_NOTIFI", "Fetching FCM registration token failed", task.exception)
                return@addOnCompleteListener
            }
            val token: String = task.result
            Log.d("LOC_VP_NOTIFI", "dataNotification=" + token)

        }

    }

    /**
     * super is not called, so the default finish never runs; the screen leaves only through
     * nextMenuActivity.
     */
    override fun onBackPressed()
    {
        // Back is ignored on the splash screen.
    }


    private fun loadMessageGDPR()
    {
        val params = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)
            .build()
        consentInformation = UserMessagingPlatform.getConsentInformation(this)
        // Whether the form is answered, declined or fails, and also when the update fails, the
        // home screen opens; ads start only where consent allows them.
        consentInformation.requestConsentInfoUpdate(
            this,
            params,
            {
                // Any form error passed to this callback is ignored; initialization runs after the
                // form either way.
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                    this)
                    { loadAndShowError ->
                        initializeMobileAdsSdk()
                    }
            },
            {
                initializeMobileAdsSdk()
            })
        // Consent stored from an earlier session may already allow ads, so this starts setup
        // without waiting for the update; the atomic guard stops the later callback from repeating
        // it.
        if (consentInformation.canRequestAds())
        {
            initializeMobileAdsSdk()
        }
    }


    private fun initializeMobileAdsSdk()
    {
        // getAndSet lets only the first caller through. A later call just logs and returns.
        if (isMobileAdsInitializeCalled.getAndSet(true))
        {
            Log.d("LOC_VP_SSSSAA", "TESSSSSSSST =" + true)
            return
        }
        Log.d("LOC_VP_SSSSAA", "TESSSSSSSST =" + false)
        // The ad keys are set up only with consent, but continueSetupForAds runs either way so the
        // home screen still opens.
        if (consentInformation.canRequestAds()) GlobalApplication.initKeyAds(this)
        continueSetupForAds()
    }


    private fun continueSetupForAds()
    {
        // If getInstance returns null, a fresh GlobalApplication is used in its place.
        val application: GlobalApplication = GlobalApplication.getInstance() ?: GlobalApplication()
        // When the application flag is already set, this returns before both setupForAds and
        // nextMenuActivity.
        if (application.isSetupForAds)
        {
            return
        }

        setupForAds(application)
        nextMenuActivity()
    }

    private fun setupForAds(globalApplication: GlobalApplication)
    {

        if (!isSetupForAds)
        {
            isSetupForAds = true
            Log.d("LOC_VP_SSSSAA", "globalApplication=" + globalApplication)
            AppOpenManager(globalApplication)

            // load Ads Inter
            AdsManager.instance.initInterstitial(this)
        }

        val timeWaitForShowInterstitial30S =
            AdsManager.instance.timeWaitForShowInterstitial30S
        val timeWaitForShowInterstitial60S =
            AdsManager.instance.timeWaitForShowInterstitial60S
        val timeWaitForShowInterstitial90S =
            AdsManager.instance.timeWaitForShowInterstitial90S

        // Kept in a static field so the showVideo lambda can pass it later without a Resources
        // reference.
        GlobalApplication.messageLoadVideo = resources.getString(R.string.message_video_load_fail)

        // The native cache is prepared only when the ad config lists native ids.
        if (AdsManager.instance.adsControl != null && AdsManager.instance.adsControl?.adMobID?.listIdNative != null)
        {
            NativeLoaderCache.init(1, null)
        }

        // Each call refreshes isPremium from InApp, so a purchase made after setup hides native
        // ads on the next load.
        val loadNative = { idLayout: Int?, layoutAds: LinearLayout?, adsSize: Int?, timeWaitForReload: Int, isReload: Boolean, idLayoutCustomLoading: Int? ->

            AdsManager.instance.isPremium = InApp.isVip()
            if (AdsManager.instance.adsControl != null && !AdsManager.instance.isPremium)
            {
                NativeLoaderCache.displayAds(
                    idLayout,
                    layoutAds,
                    adsSize,
                    idLayoutCustomLoading)
            }
        }


        // A nonzero timeCheckShow selects the timed variant: 30 calls showInterstitialWithTime
        // with 30, while 0 calls showInterstitial with no time check.
        val showInterstitial = { onAdClosedAd: () -> kotlin.Unit, timeCheckShow: Int ->

            AdsManager.instance.isPremium = InApp.isVip()
            if (timeCheckShow != 0)
            {
                Log.d("LoadingActivity", "showInterstitial show check timeCheckShow")
                AdsManager.instance.showInterstitialWithTime(
                    globalApplication.getActivityCurrent()!!,
                    { onAdClosedAd() },
                    timeCheckShow
                )
            } else
            {
                Log.d("LoadingActivity", "showInterstitial show Not timeCheckShow")
                AdsManager.instance.showInterstitial(
                    globalApplication.getActivityCurrent()!!,
                    { onAdClosedAd() })
            }
        }

        // With no current activity nothing is loaded and neither callback runs.
        val showVideo = { onVideoClose: () -> Unit, onVideoCloseAndReward: () -> Unit, layoutLoading: FrameLayout? ->

            AdsManager.instance.isPremium = InApp.isVip()
            val activityCurrent = globalApplication.getActivityCurrent()
            if (activityCurrent != null)
            {
                val listIdVideo = AdsManager.instance.listIdVideoAdMob

                AdsManager.instance.loadAndShowVideo(
                    activityCurrent,
                    layoutLoading,
                    listIdVideo,
                    GlobalApplication.messageLoadVideo,
                    OnContinueListener { onVideoClose() },
                    OnContinueListener { onVideoCloseAndReward() })
            }

        }

        // Reports false when no activity is current, without asking AdsManager.
        val isShowLoadingVideo = {
            if (globalApplication.getActivityCurrent() != null)
                AdsManager.instance.isShowLoadingVideo()
            else false
        }


        // The three wait values are read from AdsManager before this call and passed in that fixed
        // order after the four lambdas.
        InstanceConnectLibWithAds.init(
            loadNative,
            showInterstitial,
            showVideo,
            isShowLoadingVideo,
            timeWaitForShowInterstitial30S,
            timeWaitForShowInterstitial60S,
            timeWaitForShowInterstitial90S)

        // Invokes the continuation at once, so callers of this hook go on without any house ad
        // being loaded.
        val callLoadInterstitialWithHouseAds: ((() -> kotlin.Unit)) -> Unit = { onContinueListener ->
            onContinueListener()

        }

        AdsManager.instance.callLoadInterstitialWithHouseAds = callLoadInterstitialWithHouseAds


    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so the action runs on that
     * thread after time milliseconds.
     */
    fun delayTime(action: () -> Unit, time: Long)
    {
        Handler().postDelayed({
                                  action()
                              }, time)
    }


    private fun nextMenuActivity()
    {
        startActivity(Intent(this, HomeAppActivity::class.java))
        // Finishing removes the splash from the back stack, so Back on the home screen does not
        // return here.
        finish()
    }

    companion object
    {
        private const val TAG = "LoadingActivity"
    }
}
