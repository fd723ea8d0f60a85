/*
 * Retrofit declarations of ObCatalogAPI's three free-for-Me lookups; all POST the same
 * ObMeFreeRequestBody and share one result type, differing only in the path, which selects book,
 * audio or issue.
 */
package melnevex.libv3.service.shop.newservice

import io.reactivex.Observable
import melnevex.libv3.service.shop.ObMeFreeRequestResult
import melnevex.libv3.service.shop.newservice.model.ObMeFreeRequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface ObCatalogRetro {

    @POST("GetMelnevexMeFreeForBook")
    fun requestMelnevexMeFreeForBook(@Body body: ObMeFreeRequestBody): Observable<ObMeFreeRequestResult>

    @POST("GetMelnevexMeFreeForAudio")
    fun requestMelnevexMeFreeForAudio(@Body body: ObMeFreeRequestBody): Observable<ObMeFreeRequestResult>

    /**
     * Takes the issue code as itemCode.
     */
    @POST("GetMelnevexMeFree")
    fun requestGetMelnevexMeFree(@Body body: ObMeFreeRequestBody): Observable<ObMeFreeRequestResult>
}
