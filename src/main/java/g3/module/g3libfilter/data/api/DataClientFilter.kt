/*
 * Builds a Retrofit client for the filter catalogue, with RxJava2 Single calls and Gson parsing.
 */
package g3.module.g3libfilter.data.api

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object DataClientFilter {
    /**
     * Each call makes a new OkHttp client and Retrofit instance; baseUrl must end in a slash or
     * Retrofit rejects it.
     */
    fun client(baseUrl: String): TheFilterInterface {
        val client = OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .build()
        val retrofit = Retrofit.Builder()
            .client(client)
            .baseUrl(baseUrl)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        return retrofit.create(TheFilterInterface::class.java)
    }
}
