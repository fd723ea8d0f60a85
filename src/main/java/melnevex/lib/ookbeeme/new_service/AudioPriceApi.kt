/*
 * Declares one Retrofit POST endpoint that sends an AudioPriceRequest body and emits the reply,
 * parsed as PurchasableItemListRequest, through an RxJava Observable.
 */
package melnevex.lib.ookbeeme.new_service

import io.reactivex.Observable
import melnevex.lib.ookbeeme.service.payment.AudioPriceRequest
import melnevex.lib.ookbeeme.service.payment.PurchasableItemListRequest
import retrofit2.http.Body
import retrofit2.http.POST

interface AudioPriceApi {

    @POST("api/audio/GetAudioPrice")
    fun getAudioPrice(@Body body: AudioPriceRequest): Observable<PurchasableItemListRequest>
}
