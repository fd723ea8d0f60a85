package melnevex.lib.ookbeeme.new_service

import io.reactivex.b0
import melnevex.lib.ookbeeme.service.payment.AudioPriceRequest
import melnevex.lib.ookbeeme.service.payment.PurchasableItemListRequest
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Posts the request to fetch audio prices.
 */
interface AudioPriceApi {

    /**
     * The reply is parsed into a type named PurchasableItemListRequest.
     */
    @POST("api/audio/GetAudioPrice")
    fun getAudioPrice(@Body body: AudioPriceRequest): b0<PurchasableItemListRequest>
}
