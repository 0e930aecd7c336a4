package g3.module.g3libfilter.utils

import android.graphics.PorterDuff

object UtilsCateFilterNew {
    private var isPremium = false
    private var isUnLockAds = false

    /**
     * The blend mode named by a catalogue entry such as "screen" or "multiply-80"; null if none matches.
     */
    fun getMode(name: String): PorterDuff.Mode? {
        val mode = name.substringBefore("-").trim()
        return PorterDuff.Mode.values().firstOrNull { it.name.equals(mode, true) }
    }

    fun setPremium(isChange: Boolean) {
        isPremium = isChange
    }

    fun setUnLockAds(isChange: Boolean) {
        isUnLockAds = isChange
    }

    /**
     * "vip" folders open with premium, "ads" folders with premium, a rewarded video for all
     * (setUnLockAds) or one for the folder (isUnlockFolder); other folders are free.
     */
    fun isLocked(typeFolder: String, isUnlockFolder: Boolean): Boolean {
        return when (typeFolder) {
            "vip" -> !isPremium
            "ads" -> !isPremium && !isUnLockAds && !isUnlockFolder
            else -> false
        }
    }
}
