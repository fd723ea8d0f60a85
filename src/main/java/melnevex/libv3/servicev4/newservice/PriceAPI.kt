package melnevex.libv3.servicev4.newservice

import android.content.Context
import android.text.TextUtils
import callback.ApiCallback
import config.AppConfig
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.Locale
import melnevex.lib.ookbeeme.new_service.BaseApiService
import melnevex.lib.property.StorageUtil
import melnevex.lib.service.ServiceUrls
import melnevex.libv3.servicev4.price.paysbuy.model.PaysbuyPriceFetchRequestInfo
import melnevex.libv3.servicev4.price.paysbuy.model.PaysbuyPriceFetchResponseResult
import melnevex.libv3.servicev4.price.paysbuy.model.RequestPriceDiscountBody
import melnevex.libv3.servicev4.purchase.request.discount.DiscountPaymentRespondResult
import melnevex.libv3.servicev4.purchase.model.discount.DiscountPurchaseItemInfo
import okhttp3.Interceptor
import okhttp3.Request
import retrofit2.Retrofit

/**
 * Prices of the payment service: the web-payment price of a list of items, and the price of a
 * cart group once discount codes are applied. Both are posted to URLs built per call on the
 * payment service's current base.
 */
class PriceAPI(context: Context) : BaseApiService(context) {

    private lateinit var service: PriceRetro

    /** The access token of the last request, sent as its Authorization header. */
    private var mAuthorizeToken: String? = null

    override val serviceUrl: String
        get() = ServiceUrls.getPaysbuyApiUrl() + "/"

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(PriceRetro::class.java)
    }

    override fun getRequest(chain: Interceptor.Chain): Request {
        val language = if (TextUtils.isEmpty(AppConfig.getInstance().pendingUrl)) Locale.getDefault().language
            else AppConfig.getInstance().pendingUrl
        val requestBuilder = chain.request().newBuilder()
            .addHeader("Melnevex-Me-App-Version", AppConfig.getInstance().versionName)
            .addHeader(acceptLanguageHeader(), "$language;q=1")
            .addHeader(contentTypeHeader(), "application/json")
            .addHeader(acceptHeader(), "application/json")
        if (mAuthorizeToken != null) {
            requestBuilder.addHeader(authorizationHeader(), "Token token=\"$mAuthorizeToken\"")
        }
        return requestBuilder.build()
    }

    /** The price of each item for the business (the store's app code), by product code. */
    fun requestItemsPrice(items: List<PaysbuyPriceFetchRequestInfo>, businessID: String, accessToken: String?, listener: ApiCallback<PaysbuyPriceFetchResponseResult>): Disposable {
        mAuthorizeToken = accessToken
        val url = ServiceUrls.getPaysbuyApiUrl() + "/app/" + businessID + "/price/items"
        return internallCall(service.requestItemsPrice(url, ArrayList(items)), listener)
    }

    /** The cart group's price with the discount codes applied, for the store of this app. */
    fun requestPriceDiscount(channel: String?, requestCode: String, discountCodes: List<String>, items: List<DiscountPurchaseItemInfo>, totalPrice: Float, listener: ApiCallback<DiscountPaymentRespondResult>): Disposable {
        val url = ServiceUrls.getPaysbuyApiUrl() + "/app/" + StorageUtil.folderName + "/price/discount"
        return internallCall(service.requestPriceDiscount(url, RequestPriceDiscountBody(channel, requestCode, discountCodes, items, totalPrice)), listener)
    }
}
