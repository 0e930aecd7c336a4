/*
 * Retrofit API whose getFilter fetches one catalogue from a URL given at call time.
 */
package g3.module.g3libfilter.data.api

import g3.module.g3libfilter.data.entities.DataFilterEdit

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Url

interface TheFilterInterface {
    @GET
    fun getFilter(@Url name: String): Single<DataFilterEdit>
}
