package melnevex.lib.ookbeeme.new_service

import android.content.Context
import app.rx.ErrorHandlingConsumer
import callback.ApiCallback
import config.AppConfig
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import melnevex.lib.property.StorageUtil
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Base of the Retrofit clients. On construction it builds one OkHttp client whose interceptor
 * sends every request as the subclass's getRequest rebuilds it (headers), and one Retrofit on the
 * subclass's serviceUrl with Gson bodies and RxJava 2 calls, then hands that Retrofit to
 * initialService so the subclass can create its interface. serviceUrl is read once here: a
 * client keeps the base URL it was built with, while URLs a client builds per call (passed with
 * Retrofit's @Url) follow the current settings.
 */
abstract class BaseApiService(context: Context) {

    /** Base URL of the service, ending with "/". */
    protected abstract val serviceUrl: String

    /** Creates the client's Retrofit interface; called once, from the constructor. */
    protected abstract fun initialService(retrofit: Retrofit)

    /** Rebuilds the outgoing request of the chain with the client's headers. */
    protected abstract fun getRequest(chain: Interceptor.Chain): Request

    init {
        val client = OkHttpClient.Builder()
            .addInterceptor { chain -> chain.proceed(getRequest(chain)) }
            .build()
        val retrofit = Retrofit.Builder()
            .baseUrl(serviceUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
        initialService(retrofit)
    }

    /**
     * Runs the call on the io scheduler and reports on the main thread through the listener:
     * the body to onComplete, a 401 to onTokenExpired, other failures to onError (see
     * ErrorHandlingConsumer). Disposing the result cancels the call.
     */
    protected fun <T : Any> internallCall(observable: Observable<T>, listener: ApiCallback<T>): Disposable {
        val handler = ErrorHandlingConsumer(listener)
        return observeCall(observable).subscribe({ handler.accept(it) }, { handler.handleError(it) })
    }

    /** The same for an interface method answering a Single. */
    protected fun <T : Any> internallCall(single: Single<T>, listener: ApiCallback<T>): Disposable {
        return internallCall(single.toObservable(), listener)
    }

    /** The call subscribed on the io scheduler and observed on the main thread, for callers that compose it. */
    protected fun <T : Any> observeCall(observable: Observable<T>): Observable<T> {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    companion object {
        /** Code of this app, sent where a service needs the calling app. */
        const val APP_CODE = StorageUtil.APPCODE

        /** Code of the Me app, whose user services the Me clients call. */
        const val APP_CODE_ME = AppConfig.ME_APP_CODE

        /** Purchase type of a store purchase that is not an audio book: the book type ("ob"). */
        const val DEFAULT_PURCHASE_TYPE = "ob"

        @JvmStatic
        fun authorizationHeader(): String = "Authorization"

        @JvmStatic
        fun userAgentHeader(): String = "User-Agent"

        @JvmStatic
        fun acceptLanguageHeader(): String = "Accept-Language"

        @JvmStatic
        fun contentTypeHeader(): String = "Content-Type"

        @JvmStatic
        fun acceptHeader(): String = "Accept"
    }
}
