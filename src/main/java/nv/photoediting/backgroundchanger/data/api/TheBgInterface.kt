/*
 * Retrofit endpoint that fetches the background catalogue from whatever full URL the caller
 * passes.
 */
package nv.photoediting.backgroundchanger.data.api

import io.reactivex.Single

import nv.photoediting.backgroundchanger.data.entities.DataBackgroundChanger

import retrofit2.http.GET
import retrofit2.http.Url

interface TheBgInterface {
    @GET
    fun getBackground(@Url name: String): Single<DataBackgroundChanger>
}
