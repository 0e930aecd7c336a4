/*
 * Builds a Retrofit client for TheBgInterface with AppConst.CONTENT_URL as the base URL, RxJava2
 * call adapters, Gson conversion and a 60-second connect timeout.
 */
package nv.photoediting.backgroundchanger.data.api

import com.lorrezo.AppConst

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object DataClientBackground {
    private val api get() = AppConst.CONTENT_URL
    val parameter = "o/Api%2Fcom.photoeditor.sunflower%2FBackgroundChanger.json?alt=media&token=YOUR_DOWNLOAD_TOKEN"

    /**
     * Each read of this property builds a new OkHttpClient and Retrofit instance, so nothing is
     * shared between reads.
     */
    val client: TheBgInterface
        get() {
            val client = OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .build()
            val retrofit = Retrofit.Builder()
                .client(client)
                .baseUrl(api)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
            return retrofit.create(TheBgInterface::class.java)
        }
}
