/*
 * Sends Google Play in-app purchase receipts to a redeem-payment service and returns the Retrofit
 * call as a Disposable through internallCall. initialService must run first, because it fills the
 * lateinit service that every request method reads. Each request method stores the author,
 * reshapes the receipt text into a PurchaseRequest and posts it. getRequest then rebuilds every
 * outgoing request: addVersionApp adds the app and version headers, and the access token of the
 * stored author goes into the Authorization header. Because of this, a request method has to
 * assign authorize before any request passes through the interceptor.
 */
package melnevex.lib.ookbeeme.new_service

import android.content.Context
import android.text.TextUtils
import android.util.Log
import callback.ApiCallback
import config.AppConfig
import io.reactivex.disposables.Disposable
import okhttp3.Interceptor
import okhttp3.Request
import melnevex.lib.ookbeeme.service.UserSession2
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo
import melnevex.lib.ookbeeme.service.userapi.PurchaseRequest
import melnevex.lib.ookbeeme.service.userapi.SettingsResponse
import melnevex.lib.service.ServiceUrls
import retrofit2.Retrofit
import java.util.Locale

class PaymentGooglePlayApi(context: Context) : BaseApiService(context) {
    /**
     * Filled by initialService. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var service: PurchaseApi
    /**
     * Written by each request method and read by getRequest for the token header, so the
     * interceptor sees the author of the latest call.
     */
    private lateinit var authorize: AuthorInfo
    private var tokenVersion: Int? = null

    /**
     * Picks the "Me" header variant when the current package is ME_102 or AIS_102, or when
     * restApiKey equals encodedSecret. getRequest passes encodedSecret itself, so that caller
     * always gets the "Me" variant. The same builder is changed in place and returned.
     */
    private fun addVersionApp(builder: Request.Builder, restApiKey: String): Request.Builder {
        builder.addHeader("Melnevex-Me-App-Version", AppConfig.getInstance().versionName)

        var me = AppConfig.getInstance().currentPackage == "ME_102"
        if (!me) {
            me = AppConfig.getInstance().currentPackage == "AIS_102"
        }

        builder.addHeader("Melnevex-Me-Rest-API-Key", AppConfig.getInstance().encodedSecret);
        me = if (restApiKey == AppConfig.getInstance().encodedSecret) true else me

        // In a global-test session a "d" flag is added, under a header name that depends on the
        // variant.
        if (UserSession2.getInstance().session.session.token.isGlobalTest) {
            if (me) builder.addHeader("Melnevex-Me-Flags", "d")
            else builder.addHeader("Melnevex-Flags", "d")
        }

        if (me) builder.addHeader(BaseApiService.userAgentHeader(), "MelnevexMe/" + AppConfig.getInstance().versionName)
        else builder.addHeader(BaseApiService.userAgentHeader(), "Melnevex/" + AppConfig.getInstance().versionName)

        // A null version counts as 0, so the header is sent only for positive values; for example
        // 2 gives "TokenVersion: 2".
        if ((tokenVersion ?: 0) > 0) {
            builder.addHeader("TokenVersion", tokenVersion.toString())
        }

        return builder
    }

    /**
     * Sends the raw receipt unchanged with APP_CODE_ME and a fixed product id through
     * claimMelnevex.
     */
    fun requestGooglePlay(author: AuthorInfo, inAppPurchaseData: String, inAppDataSignature: String, listener: ApiCallback<SettingsResponse>): Disposable {
        Log.d("20210514", "PaymentGooglePlayAPI requestGooglePlay")
        this.authorize = author

        val service = service
        val appCode = BaseApiService.APP_CODE_ME
        val melnevexNumericId = author.melnevexNumericId
        val purchase = PurchaseRequest()
        purchase.inAppPurchaseData = inAppPurchaseData
        purchase.inAppDataSignature = inAppDataSignature
        purchase.purchaseType = "mex`"
        purchase.productId = "full.1m"

        return internallCall(service.claimMelnevex(appCode, melnevexNumericId, purchase), listener)
    }

    fun requestGooglePlayOnePrice(author: AuthorInfo, googlePurchaseType: String, queryStringType: String, issueCode: String, inAppPurchaseData: String, inAppDataSignature: String, listener: ApiCallback<SettingsResponse>): Disposable {
        Log.d("20210514", "PaymentGooglePlayAPI requestGooglePlayOnePrice queryStringType: " + queryStringType)
        Log.d("20210514", "PaymentGooglePlayAPI requestGooglePlayOnePrice inAppPurchaseData: " + inAppPurchaseData)
        this.authorize = author

        // Turns unquoted key:value text into JSON by quoting around every brace, comma and colon.
        // For example {orderId:A1,purchaseTime:5} becomes {"orderId":"A1","purchaseTime":"5"}.
        // Commas or colons inside values get split as well.
        var formatInAppPurchaseData = inAppPurchaseData.replace("{", "{\"").replace(",", "\",\"").replace(":", "\":\"").replace("}", "\"}")
        // Input that already holds quoted pairs is treated as JSON and kept as it is.
        if (inAppPurchaseData.contains("\":\"")) {
            formatInAppPurchaseData = inAppPurchaseData
        }

        // Unquotes the purchaseTime and purchaseState values so they become JSON numbers. For
        // example "purchaseTime":"5","purchaseState":"0","developerPayload" becomes
        // "purchaseTime":5,"purchaseState":0,"developerPayload". This only works when the three
        // fields are adjacent and in this order.
        formatInAppPurchaseData = formatInAppPurchaseData.replace("\"purchaseTime\":\"", "\"purchaseTime\":")
                .replace("\",\"purchaseState\"", ",\"purchaseState\"")
                .replace("\"purchaseState\":\"", "\"purchaseState\":")
                .replace("\",\"developerPayload\"", ",\"developerPayload\"")
        Log.d("20210514", "PaymentGooglePlayAPI requestGooglePlayOnePrice formatInAppPurchaseData: " + formatInAppPurchaseData)

        val service = service
        val appCode = BaseApiService.APP_CODE
        val melnevexNumericId = author.melnevexNumericId
        val purchase = PurchaseRequest()
        purchase.inAppPurchaseData = formatInAppPurchaseData
        purchase.inAppDataSignature = inAppDataSignature
        // Any queryStringType containing "audio" is sent as the audio type; every other value gets
        // the default type.
        if (queryStringType.contains("audio")) {
            purchase.purchaseType = GOOGLE_PURCHASE_TYPE_AUDIO
        } else {
            purchase.purchaseType = BaseApiService.DEFAULT_PURCHASE_TYPE
        }
        // The product id is built by joining the two strings, so "audio." plus issue "12" gives
        // "audio.12".
        purchase.productId = queryStringType + issueCode
        return internallCall(service.claimMelnevex(appCode, melnevexNumericId, purchase), listener)
    }

    /**
     * Takes the product id from the receipt itself instead of from issueCode, and needs at least
     * six comma-separated fields; with fewer, reading index 5 throws IndexOutOfBoundsException.
     */
    fun requestGooglePlayV3(author: AuthorInfo, googlePurchaseType: String, queryStringType: String, issueCode: String?, inAppPurchaseData: String, inAppDataSignature: String, listener: ApiCallback<SettingsResponse>): Disposable {
        Log.d("20210514", "PaymentGooglePlayAPI requestGooglePlayV3")
        this.authorize = author

        Log.d("20210514", "PaymentGooglePlayAPI requestGooglePlayV3 inAppPurchaseData: " + inAppPurchaseData)

        var formatInAppPurchaseData = inAppPurchaseData.replace("{", "{\"").replace(",", "\",\"").replace(":", "\":\"").replace("}", "\"}")
        if (inAppPurchaseData.contains("\":\"")) {
            formatInAppPurchaseData = inAppPurchaseData
        }
        Log.d("20210514", "PaymentGooglePlayAPI requestGooglePlayV3 formatInAppPurchaseData: " + formatInAppPurchaseData)

        val jsonString = formatInAppPurchaseData.replace("\\\\", "").replace("\"{", "").replace("}\"", "")
        Log.d("20210514", "PaymentGooglePlayAPI requestGooglePlayV3 jsonString: " + jsonString)

        var productId = ""
        try {
            // The unquoted form "productId:X,purchaseTime" is tried first. If it is absent, split
            // returns one element, index 1 throws, and the catch tries the quoted form. If neither
            // form is present, the catch throws out of the method.
            productId = inAppPurchaseData.split("productId:")[1].split(",purchaseTime")[0]
            Log.d("20210514", "PaymentGooglePlayAPI requestGooglePlayV3 productId1: " + productId)
        } catch (e: Exception) {
            productId = inAppPurchaseData.split("productId\":\"")[1].split("\",\"purchaseTime\"")[0]
            Log.d("20210514", "PaymentGooglePlayAPI requestGooglePlayV3 productId2: " + productId)
        }

        val tempDeveloperPayload = inAppPurchaseData.split(",")
        Log.d("20210514", "PaymentGooglePlayAPI requestGooglePlayV3 tempDeveloperPayload: " + tempDeveloperPayload[5])
        val jSonPayload = "{ \"payload\": \"melnevexNumeric:123324\", \"key\": \"value\" }".split(",")[0]
        Log.d("20210514", "PaymentGooglePlayAPI requestGooglePlayV3 jSonPayload: " + jSonPayload)

        var i = 0
        var key = ""
        var value = ""
        var purchaseData = ""

        // rebuild the purchase data from its comma-separated fields, skipping the sixth one
        for (string in tempDeveloperPayload) {
            // Each kept field is appended with a comma, so fields a,b,c,d,e,f give "a,b,c,d,e,".
            if (i != 5) {
                purchaseData += (string + ",")
            } else if (i == 3 || i == 4) {
                val temps2 = string.split(":")
                key = temps2[0]
                value = temps2[1].replace("\"", "")
                purchaseData += "$key:$value,"
            }
            purchaseData.substring(0, purchaseData.length - 1)
            i++
        }

        Log.d("20210514", "PaymentGooglePlayAPI requestGooglePlayV3 purchaseData: " + purchaseData)

        // replace json keys
        formatInAppPurchaseData = purchaseData.replace("{", "{\"").replace(",", "\",\"").replace(":", "\":\"").replace("}", "\"}")
        val trimmedInAppPurchaseData = formatInAppPurchaseData.substring(0, formatInAppPurchaseData.length - 3)
        Log.d("20210514", "PaymentGooglePlayAPI requestGooglePlayV3 formatInAppPurchaseData: " + trimmedInAppPurchaseData)

        // parse developerPayload to be json format
        i = 0
        // In this second pass fields 3 and 4 keep only the text between their first and second
        // colon as the value, with quotes removed. For example "purchaseTime":"5" becomes
        // "purchaseTime":5. Both fields must contain a colon or temps2[1] throws.
        val tempsV3 = formatInAppPurchaseData.split(",")
        purchaseData = ""
        for (string in tempsV3) {
            if (i < 3 || i > 4) {
                purchaseData += (string + ",")
            } else {
                val temps2 = string.split(":")
                key = temps2[0]
                value = temps2[1].replace("\"", "")
                purchaseData += "$key:$value,"
            }
            purchaseData.substring(0, purchaseData.length - 1)
            i++
        }

        val mFormatInAppPurchaseData = purchaseData.substring(0, purchaseData.length - 3)
        Log.d("20210514", "PaymentGooglePlayAPI requestGooglePlayV3 mFormatInAppPurchaseData: " + mFormatInAppPurchaseData)
        // Cuts the four trailing characters that the quoting and the re-added commas leave behind.
        // When the last field ends with a brace, a tail like X"}",", becomes X"}.
        purchaseData = purchaseData.substring(0, purchaseData.length - 4)

        val service = service
        val appCode = BaseApiService.APP_CODE
        val melnevexNumericId = author.melnevexNumericId
        val purchase = PurchaseRequest()
        // Collapses doubled quotes that appear when already-quoted text is quoted a second time.
        purchase.inAppPurchaseData = purchaseData.replace("\"\"", "\"")
        purchase.inAppDataSignature = inAppDataSignature
        if (queryStringType.contains("audio")) {
            purchase.purchaseType = GOOGLE_PURCHASE_TYPE_AUDIO
        } else {
            purchase.purchaseType = BaseApiService.DEFAULT_PURCHASE_TYPE
        }
        purchase.productId = queryStringType + productId

        Log.d("20210514", "PaymentGooglePlayAPI requestGooglePlayV3 this.InAppPurchaseData: " + purchase.inAppPurchaseData)

        // This claim goes to the vendor endpoint with googlePurchaseType. The other two request
        // methods use claimMelnevex and ignore googlePurchaseType.
        return internallCall(service.claimVendorMelnevex(appCode, melnevexNumericId, googlePurchaseType, purchase), listener)
    }

    /**
     * Keeps the original URL and tag but rebuilds the headers. The language comes from pendingUrl
     * when it is non-empty and from the device locale otherwise, so "th" is sent as "th;q=1".
     * Headers are added with addHeader, so a header the request already carries is repeated rather
     * than replaced.
     */
    override fun getRequest(chain: Interceptor.Chain): Request {
        val language: String = if (TextUtils.isEmpty(AppConfig.getInstance().pendingUrl)) Locale.getDefault().language else AppConfig.getInstance().pendingUrl
        val restApiKey = AppConfig.getInstance().encodedSecret
        val requestOld = chain.request()

        val requestBuilder = requestOld.newBuilder().url(requestOld.url())

        val builderVersion = this.addVersionApp(requestBuilder, restApiKey)

        val request = builderVersion
                .addHeader(BaseApiService.authorizationHeader(), "Token token=\"" + authorize.accessToken + "\"")
                .addHeader(BaseApiService.acceptLanguageHeader(), "$language;q=1")
                .addHeader(BaseApiService.contentTypeHeader(), "application/json")
                .addHeader(BaseApiService.acceptHeader(), "application/json")
                .tag(chain.request().tag())
                .build()

        return request
    }

    /**
     * Base URL of the Retrofit service for this API.
     */
    override val serviceUrl: String get() {
        return ServiceUrls.getUrlRedeemPaymentGooglePlayService()
    }

    /**
     * Must run before any request method, because those methods read the lateinit service.
     */
    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(PurchaseApi::class.java)
    }

    /**
     * Purchase-type codes sent in PurchaseRequest.purchaseType.
     */
    companion object {
        const val GOOGLE_PURCHASE_TYPE_BOOK = "ob"
        const val GOOGLE_PURCHASE_TYPE_AUDIO = "au"
    }
}
