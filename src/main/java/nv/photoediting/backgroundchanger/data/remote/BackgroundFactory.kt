/*
 * Supplies the background list by serving a stored copy first and refreshing it over the network
 * when none is stored or it has been served enough times. checkCache drives this: it hands the
 * stored list to the callback synchronously, bumps a use counter kept in shared preferences, and
 * may start an asynchronous request whose result replaces the stored list and resets the counter.
 * The callback can therefore run twice for one call.
 */
package nv.photoediting.backgroundchanger.data.remote

import android.content.Context
import android.content.SharedPreferences
import com.orhanobut.hawk.Hawk
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import nv.photoediting.backgroundchanger.data.api.DataClientBackground
import nv.photoediting.backgroundchanger.data.api.TheBgInterface
import nv.photoediting.backgroundchanger.data.entities.DataBackgroundChanger

/**
 * onLoadDataSuccess receives the internal list itself, which later loads clear and refill, so
 * callers should copy its contents.
 */
class BackgroundFactory(
    private val context: Context,
    private val onLoadDataSuccess: (ArrayList<DataBackgroundChanger>) -> Unit
) {
    companion object {
        const val MIN_TIME = 0
        /**
         * This is the number of uses of the stored list after which checkCache starts a refresh;
         * MIN_TIME is the value a successful refresh stores.
         */
        const val LIMIT_TIME = 10
        private const val folderCacheName = "folderCacheNameBg"
        /**
         * This names both the preferences file and the key inside it that hold the use counter.
         */
        private const val cacheTimeFolder = "cacheTimeFolderBg"
    }

    private val apiService: TheBgInterface = (DataClientBackground.client)
    private var endLink: String = ""
    private var startLink: String = ""
    private var folderData: String = ""
    private val compositeDisposable = CompositeDisposable()
    private val listBackgroundData = ArrayList<DataBackgroundChanger>()
    private val listCache =
        Hawk.get(folderCacheName, ArrayList<DataBackgroundChanger>())

    fun checkCache() {
        if (listCache.size > 0) {
            val timeData = getTime(context)!!
            // apply updates the in-memory preferences at once, so the refresh check below already
            // sees the new value: a stored 9 becomes 10 and triggers a refresh.
            setTime(context, (timeData + 1))
            endLink = listCache[0].endLink.toString()
            startLink = listCache[0].startLink.toString()
            folderData = listCache[0].rootFolder.toString()
            listBackgroundData.clear()
            listBackgroundData.addAll(listCache)
            onLoadDataSuccess(listBackgroundData)
        }
        // Refresh from the network when there is no cache yet or the cache has been used LIMIT_TIME
        // times or more (a refresh that failed is tried again on the next use)
        if (getTime(context)!! >= LIMIT_TIME || getTime(context) == MIN_TIME) {
            loadDataBackground()
        }
    }

    private fun loadDataBackground() {
        compositeDisposable.add(
            (apiService.getBackground(DataClientBackground.parameter))
                .subscribeOn((Schedulers.io()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    listBackgroundData.clear()
                    endLink = it.endLink.toString()
                    startLink = it.startLink.toString()
                    folderData = it.rootFolder.toString()
                    listBackgroundData.add(it)
                    // After this reset the counter counts up again, and the tenth later use of the
                    // stored list triggers the next refresh.
                    setTime(context, MIN_TIME)
                    Hawk.put(folderCacheName, listBackgroundData)
                    onLoadDataSuccess(listBackgroundData)
                }, {
                    // A failed refresh hands on what there is: the cache, or an empty list.
                    onLoadDataSuccess(listBackgroundData)
                })
        )
    }

    private fun getTime(context: Context): Int? {
        return context.getSharedPreferences(cacheTimeFolder, Context.MODE_PRIVATE)
            ?.getInt(cacheTimeFolder, 0)
    }

    private fun setTime(context: Context, time: Int) {
        val editor: SharedPreferences.Editor =
            context.getSharedPreferences(cacheTimeFolder, Context.MODE_PRIVATE).edit()
        editor.putInt(cacheTimeFolder, time)
        editor.apply()
    }
}
