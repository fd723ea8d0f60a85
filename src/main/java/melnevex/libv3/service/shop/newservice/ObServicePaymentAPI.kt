/*
 * Sends payment requests to several payment backends through a Retrofit interface and adds a
 * shared set of headers to each outgoing call. initialService must run before any request method,
 * because every request method uses the lateinit service it creates. Each request method sets
 * mAppCode, builds a URL and a body from its arguments, and passes the Retrofit call and listener
 * to internallCall, returning the Disposable it gets back. getRequest refreshes mRestAPIKey and
 * then calls addVersionApp, which reads mAppCode, mRestAPIKey and the other header fields. The
 * header fields therefore hold whatever the most recent request method or getRequest last wrote.
 */
package melnevex.libv3.service.shop.newservice

import android.content.Context
import android.text.TextUtils
import callback.ApiCallback
import config.AppConfig
import io.reactivex.disposables.Disposable
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Request
import melnevex.lib.data.PayItemInfo
import melnevex.lib.ookbeeme.new_service.BaseApiService
import melnevex.lib.ookbeeme.service.UserSession2
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo
import melnevex.lib.property.StorageUtil
import melnevex.lib.service.ServiceUrls
import melnevex.lib.v3.utils.ApplicationSettings
import melnevex.libv3.service.shop.newservice.model.PaymentJsonRequestBody
import melnevex.libv3.service.shop.newservice.model.PaymentPayRequestInfo
import melnevex.libv3.service.shop.newservice.model.SmartPaymentAccessTokenRequestBody
import melnevex.libv3.service.shop.newservice.model.SmartPaymentClaimRequestBody
import melnevex.libv3.service.shop.newservice.model.SmartPaymentClaimWithAccessTokenRequestBody
import melnevex.libv3.service.shop.newservice.model.SmartPaymentTransactionRequestBody
import melnevex.libv3.service.shop.payment.PaymentResultCore
import melnevex.libv3.service.shop.payment.SmartClaimCore
import melnevex.libv3.service.shop.payment.SmartPaymentAccessTokenCore
import melnevex.libv3.service.shop.payment.SmartPaymentTransactionCore
import retrofit2.Retrofit

class ObServicePaymentAPI(context: Context) : BaseApiService(context) {

    private var mContext: Context = context
    /**
     * Assigned only in initialService, so a request method called earlier fails with Kotlin's
     * UninitializedPropertyAccessException.
     */
    private lateinit var service: ObServicePaymentRetro

    private var authorize: AuthorInfo? = null

    private var mAuthorizeToken: String? = null
    private var mAppCode: String? = null
    /**
     * A null value counts as 0 in addVersionApp, so the TokenVersion header is sent only for
     * positive values.
     */
    private var tokenVersion: Int? = null
    private var mDeviceId: String? = null
    private var mHideMature: String? = null
    private var mRestAPIKey: String? = null

    /**
     * Request methods append path text straight onto primarySmartUrl, so the joined URL is well
     * formed only while this value ends with a slash.
     */
    val primarySmartUrl = ServiceUrls.backendUrl("https://pymt-smart-ph.api-host.example/payment/")
    val primaryUrlDragonOtherPayment = ServiceUrls.backendUrl("https://pymt-dragonpay.api-host.example/payment/other/request/")
    val primaryUrlDragonCreditCardPayment = ServiceUrls.backendUrl("https://pymt-dragonpay.api-host.example/payment/creditcard/request/")
    val primaryUrlDragonPaypalPayment = ServiceUrls.backendUrl("https://pymt-dragonpay.api-host.example/payment/paypal/request/")
    val primaryUrlNganLuong = ServiceUrls.backendUrl("https://pymt-nganloung.api-host.example/vn/payment/nganloung/request")
    val primaryUrlMalaysiaIpay = ServiceUrls.backendUrl("https://pymt-ipay88.api-host.example/")

    private val ACTION_DAGONPAY = "paywithdragonpay"
    private val ACTION_CREDIT = "PayWithDragonWayCreditCard"

    /**
     * Read once, when the object is built. requestSmartClaimWithAccessToken uses this copy, while
     * the other request methods read StorageUtil.folderName each time they are called.
     */
    private val appcode = StorageUtil.folderName
    private val ACTION_REQUEST_ACCESSTOKEN = "accessTokenRequest"

    /**
     * Every request method here passes a complete URL to its Retrofit call, so none of their
     * endpoints is built from this value.
     */
    override val serviceUrl: String
        get() = "http://deprecate"

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(ObServicePaymentRetro::class.java)
    }

    /**
     * Adds headers to the builder it is given and returns that same builder. Authorization uses
     * mAuthorizeToken when it is set and otherwise falls back to the session's access token.
     */
    private fun addVersionApp(requestBuilder: Request.Builder): Request.Builder {
        if (mAuthorizeToken != null) {
            requestBuilder.addHeader("Authorization", "Token token=\"" + mAuthorizeToken + "\"")
        } else if (UserSession2.getInstance().session.session.token.accessToken != null) {
            requestBuilder.addHeader("Authorization", "Token token=\"" + UserSession2.getInstance().session.session.token.accessToken + "\"")
        }

        if (mAppCode != null) {
            requestBuilder.addHeader("Melnevex-AppCode", mAppCode)
        }
        if ((tokenVersion ?: 0) > 0) {
            requestBuilder.addHeader("TokenVersion", "" + tokenVersion)
        }

        if (mDeviceId != null) {
            requestBuilder.addHeader("DeviceId", mDeviceId)
        }

        if (mHideMature != null) {
            requestBuilder.addHeader("HideMature", mHideMature)
        }

        // sameRestAPI chooses between two header families. Example: mAppCode "abc" matches neither
        // deviceId nor appId and the current app id is 3, so the flag turns false. It turns true
        // again if mRestAPIKey equals encodedSecret.
        var sameRestAPI = true
        val sameAppCode = mAppCode == AppConfig.getInstance().deviceId
        val sameAppOneCode = mAppCode == AppConfig.getInstance().appId
        val isDefaultApp = ApplicationSettings.getCurrentAppId(null, 2) == 0

        if (!(sameAppCode || sameAppOneCode || isDefaultApp)) sameRestAPI = false

        // getRequest copies encodedSecret into mRestAPIKey just before calling this method. On
        // that path the comparison succeeds whenever the secret is non-null, and sameRestAPI ends
        // up true.
        if (mRestAPIKey != null) {
            requestBuilder.addHeader("Melnevex-Me-Rest-API-Key", mRestAPIKey)
            if (mRestAPIKey == AppConfig.getInstance().encodedSecret) sameRestAPI = true
        }

        // When sameRestAPI is true, the request gets the Melnevex-Me-App-Version header, the
        // Melnevex-Me-Flags test flag and the ReaderPlus user agent. Otherwise it gets
        // Melnevex-Flags and the Reader user agent.
        if (sameRestAPI) {
            requestBuilder.addHeader("Melnevex-Me-App-Version", AppConfig.getInstance().versionName)
        }
        if (UserSession2.getInstance().session.session.token.isGlobalTest) {
            if (sameRestAPI)
                requestBuilder.addHeader("Melnevex-Me-Flags", "d")
            else
                requestBuilder.addHeader("Melnevex-Flags", "d")
        }
        if (sameRestAPI) {
            requestBuilder.addHeader(BaseApiService.userAgentHeader(), "ReaderPlus/${AppConfig.getInstance().versionName}/OkHttp Headers.java")
        } else {
            requestBuilder.addHeader(BaseApiService.userAgentHeader(), "Reader/${AppConfig.getInstance().versionName}/OkHttp Headers.java")
        }


        return requestBuilder
    }

    /**
     * Stores the flag as the text "true" or "false", which addVersionApp sends as the HideMature
     * header.
     */
    private fun setHideMature(mature: Boolean) {
        mHideMature = "false"
        if (mature) {
            mHideMature = "true"
        }
    }

    /**
     * Copies the intercepted request with its URL and tag kept, then adds headers with addHeader.
     * OkHttp's addHeader appends, so a header of the same name already on the request stays and a
     * second value is added.
     */
    override fun getRequest(chain: Interceptor.Chain): Request {

        // A non-empty pendingUrl is used as the language value. Otherwise the device locale is
        // used: with English and an empty pendingUrl the header becomes "en;q=1".
        var availableLanguage = if (TextUtils.isEmpty(AppConfig.getInstance().pendingUrl)) {
            Locale.getDefault().language
        } else {
            AppConfig.getInstance().pendingUrl
        }
        // Refreshed on every request so that the key header and the sameRestAPI check in
        // addVersionApp follow the current config.
        mRestAPIKey = AppConfig.getInstance().encodedSecret

        val request = chain.request()
        val newRequest: Request
        val requestBuilder = request.newBuilder().url(request.url())

        addVersionApp(requestBuilder);

        requestBuilder
                .addHeader(BaseApiService.acceptLanguageHeader(), "$availableLanguage;q=1")
                .addHeader(BaseApiService.contentTypeHeader(), "application/json")
                .addHeader(BaseApiService.acceptHeader(), "application/json")
                .tag(chain.request().tag())

        newRequest = requestBuilder.build()

        return newRequest
    }

    fun requestAccessToken(authorizeCode: String, transactionId: String, listener: ApiCallback<SmartPaymentAccessTokenCore>): Disposable {
        // Set before the call so the Melnevex-AppCode header matches the app code in the request.
        mAppCode = StorageUtil.folderName
        // Only the action name is appended, giving primarySmartUrl followed by accessTokenRequest.
        var url = primarySmartUrl + ACTION_REQUEST_ACCESSTOKEN
        val payItemInfo = SmartPaymentAccessTokenRequestBody()
        payItemInfo.authorizeCode = authorizeCode
        payItemInfo.transactionId = transactionId
        return internallCall(service.requestAccessToken(url, payItemInfo), listener)
    }

    /**
     * Maps each PayItemInfo to a PaymentPayRequestInfo with purchaseCode, issueCount as text and
     * productType. An empty list sends an empty items array.
     */
    fun requestPaymentOneTimeClickShoppingCart(brandName: String, accountName: String, amount: Float, calbackUrl: String, payListItem: List<PayItemInfo>, listener: ApiCallback<SmartPaymentTransactionCore>): Disposable {
        //Smart payment
        mAppCode = StorageUtil.folderName
        var paymentPayRequestInfo: PaymentPayRequestInfo
        var listPaymentPayRequestInfo: ArrayList<PaymentPayRequestInfo> = ArrayList()
        for (payItem: PayItemInfo in payListItem) {
            paymentPayRequestInfo = PaymentPayRequestInfo()
            paymentPayRequestInfo.purchaseCode = payItem.purchaseCode
            paymentPayRequestInfo.issueCount = payItem.issueCount.toString()
            paymentPayRequestInfo.productType = payItem.productType
            listPaymentPayRequestInfo.add(paymentPayRequestInfo)
        }

        // mAppCode was set from StorageUtil.folderName just above. With folder "abc", account "u1"
        // and brand "b" the path is app/abc/user/u1/b/onetime/authorizeUriRequest.
        var url = "${primarySmartUrl}app/$mAppCode/user/$accountName/$brandName/onetime/authorizeUriRequest"
        var data = SmartPaymentTransactionRequestBody()
        // Float.toString gives "10.0" for 10f and switches to exponent form such as "1.0E7" for
        // large values.
        data.price = amount.toString()
        data.items = listPaymentPayRequestInfo
        data.redirectUrl = calbackUrl
        return internallCall(service.requestPaymentOneTimeClickShoppingCart(url, data), listener)
    }

    /**
     * Builds the same items and body as the one-time variant. The only differences are the regular
     * path segment and the direct read of StorageUtil.folderName in the URL.
     */
    fun requestPaymentRegularShoppingCart(brandName: String, accountName: String, amount: Float, calbackUrl: String, payListItem: List<PayItemInfo>, listener: ApiCallback<SmartPaymentTransactionCore>): Disposable {
        //Smart payment
        mAppCode = StorageUtil.folderName
        var paymentPayRequestInfo: PaymentPayRequestInfo
        var listPaymentPayRequestInfo: ArrayList<PaymentPayRequestInfo> = ArrayList()
        for (payItem: PayItemInfo in payListItem) {
            paymentPayRequestInfo = PaymentPayRequestInfo()
            paymentPayRequestInfo.purchaseCode = payItem.purchaseCode
            paymentPayRequestInfo.issueCount = payItem.issueCount.toString()
            paymentPayRequestInfo.productType = payItem.productType
            listPaymentPayRequestInfo.add(paymentPayRequestInfo)
        }

        var url = "${primarySmartUrl}app/${StorageUtil.folderName}/user/$accountName/$brandName/regular/authorizeUriRequest"
        var data = SmartPaymentTransactionRequestBody()
        data.price = amount.toString()
        data.items = listPaymentPayRequestInfo
        data.redirectUrl = calbackUrl
        return internallCall(service.requestPaymentRegularShoppingCart(url, data), listener)
    }

    /**
     * The caller supplies the full URL, and the amount arrives already as text. Unlike the Smart
     * methods, each item's purchase code goes into the code field, not purchaseCode.
     */
    fun requestPaymentShoppingCart(url: String, accountName: String, localPaymentCode: String, amount: String, calbackUrl: String, payListItem: List<PayItemInfo>, localPaymentMethod: String, listener: ApiCallback<PaymentResultCore>): Disposable {

        mAppCode = StorageUtil.folderName
        var paymentPayRequestInfo: PaymentPayRequestInfo
        var listPaymentPayRequestInfo: ArrayList<PaymentPayRequestInfo> = ArrayList()
        for (payItem: PayItemInfo in payListItem) {
            paymentPayRequestInfo = PaymentPayRequestInfo()
            paymentPayRequestInfo.code = payItem.purchaseCode
            paymentPayRequestInfo.issueCount = payItem.issueCount.toString()
            paymentPayRequestInfo.productType = payItem.productType
            listPaymentPayRequestInfo.add(paymentPayRequestInfo)
        }

        val paymentJsonRequestBody = PaymentJsonRequestBody()
        paymentJsonRequestBody.accountName = accountName
        paymentJsonRequestBody.amount = amount
        paymentJsonRequestBody.items = listPaymentPayRequestInfo
        // The app code is sent in the body here as well as in the Melnevex-AppCode header.
        paymentJsonRequestBody.appCode = mAppCode
        paymentJsonRequestBody.redirectUrl = calbackUrl

        return internallCall(service.requestPaymentShoppingCart(url, paymentJsonRequestBody), listener)
    }

    /**
     * The body carries only price and items. The account, phone number and token travel as path
     * segments, inserted into the URL as given.
     */
    fun requestSmartClaimWithAccessToken(accountName: String, token: String, phoneNumber: String, amount: String, payListItem: List<PayItemInfo>, listener: ApiCallback<SmartClaimCore>): Disposable {
        //Smart payment
        mAppCode = StorageUtil.folderName
        var paymentPayRequestInfo: PaymentPayRequestInfo
        var listPaymentPayRequestInfo: ArrayList<PaymentPayRequestInfo> = ArrayList()
        for (payItem: PayItemInfo in payListItem) {
            paymentPayRequestInfo = PaymentPayRequestInfo()
            paymentPayRequestInfo.purchaseCode = payItem.purchaseCode
            paymentPayRequestInfo.issueCount = payItem.issueCount.toString()
            paymentPayRequestInfo.productType = payItem.productType
            listPaymentPayRequestInfo.add(paymentPayRequestInfo)
        }
        // Uses appcode, captured at construction, not the mAppCode set just above. The two differ
        // only if StorageUtil.folderName has changed since this object was built.
        var url = "${primarySmartUrl}app/$appcode/user/$accountName/msisdn/$phoneNumber/token/$token/claim"
        var smartPaymentClaimWithAccessTokenRequestBody = SmartPaymentClaimWithAccessTokenRequestBody()
        smartPaymentClaimWithAccessTokenRequestBody.apply {
            price = amount
            items = listPaymentPayRequestInfo
        }
        return internallCall(service.requestSmartClaimWithAccessToken(url, smartPaymentClaimWithAccessTokenRequestBody), listener)
    }

    /**
     * The body carries the token and transaction id. The URL comes from its own literal address
     * passed through ServiceUrls.backendUrl, not from primarySmartUrl.
     */
    fun requestSmartClain(accountName: String, token: String, transactionId: String, listener: ApiCallback<SmartClaimCore>): Disposable {

        //Smart payment
        mAppCode = StorageUtil.folderName
        // The path is app/{mAppCode}/user/{accountName}/claim. The first segment holds the folder
        // name just stored in mAppCode.
        var url = ServiceUrls.backendUrl("https://pymt-smart-ph.api-host.example/payment/app/$mAppCode/user/$accountName/claim")
        var smartPaymentClaimRequestBody = SmartPaymentClaimRequestBody()
        smartPaymentClaimRequestBody.token = token
        smartPaymentClaimRequestBody.transactionId = transactionId
        return internallCall(service.requestSmartClaim(url, smartPaymentClaimRequestBody), listener)
    }
}
