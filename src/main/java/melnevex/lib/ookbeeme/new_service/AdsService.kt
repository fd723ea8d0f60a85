/*
 * Declares one Retrofit call that posts an AdsLogBody to the app's ads log path and emits its
 * AdsLogResult.
 */
package melnevex.lib.ookbeeme.new_service

import adslog.AdsLogBody
import adslog.AdsLogResult
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface AdsService {
    @POST("app/{appCode}/ads/log")
    fun logAds(
        @Path(value = "appCode") appCode: String,
        @Body data: AdsLogBody
    ): Single<AdsLogResult>
}
