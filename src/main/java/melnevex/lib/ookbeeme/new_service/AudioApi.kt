package melnevex.lib.ookbeeme.new_service

import io.reactivex.Observable
import melnevex.lib.ookbeeme.service.audioapi.AudioResponse
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * Retrofit interface of AudioService. The path is relative, so it resolves against the shop
 * service URL.
 */
interface AudioApi {

    @GET("app/{appCode}/audio/{audioId}")
    fun getAudioSample(@Path("appCode") appCode: String, @Path("audioId") audioId: String): Observable<AudioResponse>
}
