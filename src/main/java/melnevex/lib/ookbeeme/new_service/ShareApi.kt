package melnevex.lib.ookbeeme.new_service

import io.reactivex.Observable
import melnevex.lib.ookbeeme.service.audioapi.ShareInfoResponse
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * Retrofit interface of ShareService. The path is relative, so it resolves against the shop
 * service URL.
 */
interface ShareApi {

    @GET("app/{appCode}/share/{code}")
    fun getShareInfo(@Path("appCode") appCode: String, @Path("code") code: String): Observable<ShareInfoResponse>
}
