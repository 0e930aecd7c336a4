/*
 * Keeps the process-wide application object and tracks the foreground activity for the ad code.
 * onCreate stores the instance for getInstance, sets up Hawk storage and registers itself for
 * activity lifecycle callbacks, so each later activity updates activityCurrent. initKeyAds is a
 * separate call: until it runs, AppOpenManager finds no open-ad id and loads nothing.
 */
package com.lorrezo

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.google.android.gms.ads.MobileAds
import com.orhanobut.hawk.Hawk
import com.privaro.AdMobID
import com.privaro.AdsControl
import com.privaro.AdsManager

class GlobalApplication : Application(), Application.ActivityLifecycleCallbacks {
    var isSetupForAds: Boolean = false
    private var activityCurrent: Activity? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Hawk is set up here, before any activity starts, because HawkUtils requires Hawk to be
        // initialised before any call.
        Hawk.init(this).build()
        registerActivityLifecycleCallbacks(this)
    }

    /** The activity last created, started or resumed, so ads can be shown over it. */
    fun getActivityCurrent(): Activity? = activityCurrent

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activityCurrent = activity
    }

    override fun onActivityStarted(activity: Activity) {
        activityCurrent = activity
    }

    override fun onActivityResumed(activity: Activity) {
        activityCurrent = activity
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        // Clears the field only while the destroyed activity is still the current one; if another
        // activity has already taken its place through a create, start or resume callback, that
        // activity stays.
        if (activityCurrent == activity) activityCurrent = null
    }

    companion object {
        var messageLoadVideo: String = ""
        private var instance: GlobalApplication? = null

        fun getInstance(): GlobalApplication? = instance

        /** Starts the ad SDK and gives AdsManager the ad ids (Google's sample ad units). */
        fun initKeyAds(context: Context) {
            MobileAds.initialize(context)
            // Each call replaces any earlier AdsControl, so later reads of adsControl see the ids
            // set below.
            AdsManager.instance.adsControl = AdsControl().apply {
                adMobID = AdMobID().apply {
                    listIdInterstitial = arrayListOf("ca-app-pub-3940256099942544/1033173712")
                    listIdNative = arrayListOf("ca-app-pub-3940256099942544/2247696110")
                    listIdVideo = arrayListOf("ca-app-pub-3940256099942544/5224354917")
                    idOpenAds = "ca-app-pub-3940256099942544/9257395921"
                }
            }
        }
    }
}
