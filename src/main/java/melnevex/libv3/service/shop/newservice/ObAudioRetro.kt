package melnevex.libv3.service.shop.newservice

import io.reactivex.Observable
import melnevex.lib.ookbeeme.service.audioapi.AudioResponse
import melnevex.libv3.servicev4.shop.feature.model.newmodel.ObAudioWidgetCoreRequestResult
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit interface of ObAudioAPI. Paths are relative, so they resolve against the shop service
 * URL; a widget id is a path under the app's widgets ("audio/feature"), kept unencoded.
 */
interface ObAudioRetro {

    @GET("app/{appCode}/widgets/{widgetId}")
    fun requestAudioWidget(@Path("appCode") appCode: String, @Path(value = "widgetId", encoded = true) widgetId: String,
                           @Query("start") start: Int?, @Query("length") length: Int?): Observable<ObAudioWidgetCoreRequestResult>

    @GET("app/{appCode}/audios/{audioId}")
    fun requestAudioWidgetDetail(@Path("appCode") appCode: String, @Path("audioId") audioId: String): Observable<AudioResponse>
}
