package com.lorrezo.activity.homeuiphoto.utisl

import com.orhanobut.hawk.Hawk

/**
 * A list kept in Hawk under key. Hawk must be initialised before any call.
 */
class HawkUtils<T>(private val key: String) {

    fun getListAllDataCache(): ArrayList<T> = Hawk.get(key, ArrayList<T>())

    fun addCacheItem(item: T) {
        val list = getListAllDataCache()
        list.add(item)
        addAllDataCache(list)
    }

    fun addAllDataCache(list: ArrayList<T>) {
        Hawk.put(key, list)
    }
}
