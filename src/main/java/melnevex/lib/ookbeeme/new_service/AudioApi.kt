package melnevex.lib.ookbeeme.new_service

import io.reactivex.Observable
import melnevex.lib.ookbeeme.service.audioapi.AudioCanPurchaseResponse
import melnevex.lib.ookbeeme.service.audioapi.AudioResponse
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * Retrofit interface of AudioService. The path is relative, so it resolves against the audio
 * catalog service URL.
 */
interface AudioApi {

    @GET("app/{appCode}/audios/{audioId}")
    fun getAudioSample(@Path("appCode") appCode: String, @Path("audioId") audioId: String): Observable<AudioResponse>

    @GET("app/{appCode}/user/{userId}/audio/{audioId}/canpurchase")
    fun canPurchase(@Path("appCode") appCode: String, @Path("userId") userId: Int, @Path("audioId") audioId: String): Observable<AudioCanPurchaseResponse>
}
