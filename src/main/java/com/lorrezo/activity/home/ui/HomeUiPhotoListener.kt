/*
 * Defines the callbacks the home screen uses to report user actions to its host. Only
 * onCollageClassic and onCollageCanvas have empty defaults. Implementers must provide every other
 * member, including the ad-timing hooks.
 */
package com.lorrezo.activity.home.ui

interface HomeUiPhotoListener {
    fun onPhotoEditor()

    fun onLorreZo()

    fun onHomeHairColor()

    fun onHomeSky()

    fun onAllStory()

    fun onListMagic()
    fun onCollageClassic() {}
    fun onCollageCanvas() {}
    fun onHomeRemoveBackgroundChanger()
    fun onHomeBackgroundChanger()
    fun onHomeMagic()
    fun onAllMagic()
    fun onListSky(position: Int, cate: String)
    fun onListBackGroundChanger(position: Int, cate: String)
    fun onToolApp()
    fun onCamera()
    fun onGallery()
    fun onVip()
    fun onFilter()
    fun onPrivacy()
    fun onRateUs()
    fun onFeedback()
    fun checkTimeOpenAds(isFinish: Boolean)
    fun showOpenAds()
}
