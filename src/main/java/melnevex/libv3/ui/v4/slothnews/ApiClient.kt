package melnevex.libv3.ui.v4.slothnews

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.InstanceCreator
import logging.Logger
import melnevex.lib.ookbeeme.service.ApiResponse
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Base of the articles service's clients: one Retrofit on the service's base URL with Gson
 * bodies. Every request carries the app's API key; with logging on, each call and its answer's
 * status go to the log. The service wraps every answer in the ApiResponse envelope, which is an
 * abstract class: [gson] makes its instances itself.
 */
open class ApiClient(baseUrl: String, apiKey: String, loggingEnabled: Boolean) {

    protected val gson: Gson = GsonBuilder()
        .registerTypeAdapter(ApiResponse::class.java, InstanceCreator<ApiResponse<*>> { object : ApiResponse<Any>() {} })
        .create()

    protected val retrofit: Retrofit

    init {
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = chain.request().newBuilder()
                    .header(API_KEY_HEADER, apiKey)
                    .build()
                val response = chain.proceed(request)
                if (loggingEnabled) {
                    Logger.debug(TAG, "${request.method()} ${request.url()} -> ${response.code()}")
                }
                response
            }
            .build()
        retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    companion object {
        private const val TAG = "ArticlesService"
        const val API_KEY_HEADER = "X-Api-Key"
    }
}
