/*
 * Hands the filter catalogue list to onLoadDataSuccess on the main thread, first from the Hawk
 * cache read when the object is built, then from the network when the use counter calls for it.
 * The counter lives in SharedPreferences and counts cached serves since the last download.
 */
package g3.module.g3libfilter.data.remote

import android.content.Context

import com.orhanobut.hawk.Hawk

import g3.module.g3libfilter.data.api.DataClientFilter
import g3.module.g3libfilter.data.entities.DataFilterEdit

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Serves the filter catalogue at url + parameterName from the Hawk cache and refreshes it from the
 * network when there is no cache yet or the cache has been served LIMIT_TIME times.
 */
class FilterPhotoFactory(
    private val context: Context,
    private val url: String,
    private val parameterName: String,
    private val onLoadDataSuccess: (ArrayList<DataFilterEdit>) -> Unit
) {
    /**
     * The counter reads MIN_TIME before any download and right after one; reaching LIMIT_TIME
     * forces a refresh.
     */
    companion object {
        const val MIN_TIME = 0
        const val LIMIT_TIME = 10
        private const val folderCacheName = "folderCacheNameFilter"
        private const val cacheTimeFolder = "cacheTimeFolderFilter"
    }

    private val compositeDisposable = CompositeDisposable()
    private val listFilterData = ArrayList<DataFilterEdit>()
    /**
     * Read only here, so a download during this object's life does not change what checkCache
     * serves.
     */
    private val listCache = Hawk.get(folderCacheName, ArrayList<DataFilterEdit>())

    /**
     * Trace: no cache and counter 0 downloads only; cache and counter 8 serves the cache and
     * stores 9; cache and counter 9 serves it, stores 10, then downloads too, so the callback runs
     * twice.
     */
    fun checkCache() {
        if (listCache.size > 0) {
            setTime(getTime() + 1)
            listFilterData.clear()
            listFilterData.addAll(listCache)
            onLoadDataSuccess(listFilterData)
        }
        if (getTime() == LIMIT_TIME || getTime() == MIN_TIME) {
            loadDataFilter()
        }
    }

    private fun loadDataFilter() {
        compositeDisposable.add(
            DataClientFilter.client(url).getFilter(parameterName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    listFilterData.clear()
                    // The download replaces the list with its one catalogue, which is cached and
                    // resets the counter to MIN_TIME.
                    listFilterData.add(it)
                    setTime(MIN_TIME)
                    Hawk.put(folderCacheName, listFilterData)
                    onLoadDataSuccess(listFilterData)
                }, {
                })
        )
    }

    private fun getTime(): Int {
        return context.getSharedPreferences(cacheTimeFolder, Context.MODE_PRIVATE).getInt(cacheTimeFolder, 0)
    }

    private fun setTime(time: Int) {
        context.getSharedPreferences(cacheTimeFolder, Context.MODE_PRIVATE).edit().putInt(cacheTimeFolder, time).apply()
    }
}
