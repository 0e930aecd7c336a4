package g3.module.dialogmagic.unlock

import com.orhanobut.hawk.Hawk

// Keeps a folder unlocked for TIME_UNLOCK after its rewarded video; the times are kept in Hawk.
class TimeAdsManage private constructor() {

    fun saveCateWithTime(nameCate: String) {
        Hawk.put(KEY_TIME_ADS + nameCate, System.currentTimeMillis())
    }

    /**
     * True when the folder shows its lock: it was never unlocked, or longer ago than TIME_UNLOCK,
     * and then its time is forgotten.
     */
    fun checkShowUnlockAds(nameCate: String?): Boolean {
        if (System.currentTimeMillis() - Hawk.get(KEY_TIME_ADS + nameCate, 0L) < TIME_UNLOCK) {
            return false
        }
        Hawk.delete(KEY_TIME_ADS + nameCate)
        return true
    }

    companion object {
        private const val KEY_TIME_ADS = "TIME_ADS_"
        private const val TIME_UNLOCK = 60 * 60 * 1000L
        private val instance = TimeAdsManage()

        fun getInstance() = instance
    }
}
