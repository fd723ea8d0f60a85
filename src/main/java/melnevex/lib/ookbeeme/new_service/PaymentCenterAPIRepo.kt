/*
 * Declares the Retrofit endpoint that fetches the current vendor's payment channels as an RxJava
 * Observable.
 */
package melnevex.lib.ookbeeme.new_service

import io.reactivex.Observable
import model.ChannelResponse
import retrofit2.http.GET

interface PaymentCenterAPIRepo {
    @GET("payment/vendor/me/channel")
    fun getChannels(): Observable<ChannelResponse>

}
