/*
 * Passes RxJava values to an ApiCallback and turns failures into callback errors. accept sends a
 * Retrofit Response whose cached response has code 304 to onCachingBody and every other value to
 * onComplete, and any exception thrown there goes to handleError. handleError sends HTTP 401 to
 * onTokenExpired and other failures to onError as an ApiError. The errorReported flag lets only
 * the first error per instance reach the listener.
 */
package app.rx

import callback.ApiCallback
import melnevex.lib.ookbeeme.service.ApiError
import io.reactivex.rxjava3.functions.Consumer
import java.io.IOException
import java.net.HttpURLConnection
import retrofit2.HttpException
import retrofit2.Response

class ErrorHandlingConsumer<T : Any>(private val listener: ApiCallback<T>) : Consumer<T> {
    /**
     * Set after the first report, after which later errors are dropped without notice.
     */
    private var errorReported = false

    fun handleError(e: Throwable) {
        if (!errorReported) {
            if (e is HttpException) {
                val code = e.code()
                try {
                    // A missing response throws NullPointerException here, and a failed body read
                    // throws IOException; both are caught below and still reach onError.
                    val errorResponse = e.response()!!.errorBody()
                    // The error body is read once as text; if there is none, the exception message
                    // is used, then an empty string.
                    val errorMsg = errorResponse?.string() ?: e.message ?: ""
                    val apiError = ApiError(errorMsg, code)
                    when (code) {
                        // A 401 goes to onTokenExpired; every other HTTP code reaches onError.
                        HttpURLConnection.HTTP_UNAUTHORIZED -> listener.onTokenExpired(apiError.message)
                        else -> listener.onError(apiError)
                    }
                } catch (ignored: IOException) {
                    listener.onError(ApiError(e.message ?: "", code))
                } catch (ignored: NullPointerException) {
                    listener.onError(ApiError(e.message ?: "", code))
                }
            } else {
                // Failures that are not HTTP errors carry code 0.
                listener.onError(ApiError(e.message ?: "Unknown error", 0))
            }
            errorReported = true
        }
    }

    override fun accept(t: T) {
        try {
            if (t is Response<*>) {
                val rawResponse = (t as Response<*>).raw()
                if (rawResponse.cacheResponse() == null) listener.onComplete(t)
                else if (rawResponse.cacheResponse()!!.code() == 304) listener.onCachingBody(t)
                else listener.onComplete(t)
            } else listener.onComplete(t)
        } catch (e: Exception) {
            handleError(e)
        }
    }
}
