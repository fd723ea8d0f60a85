/*
 * Builds Retrofit instances that share one static header interceptor, Gson conversion and a
 * main-thread callback executor. Most getters create their instance on the first call and cache it
 * in a static field, while the build methods and createRetrofit make a fresh one each time. The
 * interceptor reads the static obToken at request time, so constructing a RetrofitClient with a
 * new token changes the header on every intercepted instance already built. getPlainRetrofit is
 * the one variant without the interceptor.
 */
package melnevex.lib.ookbeeme.new_service;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import config.AppConfig;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    /**
     * Cached by getInterceptedRetrofit; its base URL is whatever the first call passed.
     */
    private static Retrofit interceptedRetrofit;
    /**
     * Holds the most recent buildInterceptedRetrofit result; each call overwrites it.
     */
    private static Retrofit lastInterceptedRetrofit;
    private static Retrofit interceptedRetrofitAlt;
    private static Retrofit interceptedRetrofitThird;

    private static Retrofit lastInterceptedRetrofitAlt;

    /** Enqueued calls answer on the main thread, as Retrofit's default on Android does. */
    private static final Executor mainThread = new Handler(Looper.getMainLooper())::post;

    private static Retrofit plainRetrofit;
    private static Retrofit retrofitFourth;
     /**
      * Shared by all instances and read by AuthHeaderInterceptor on each request; it is empty
      * until a RetrofitClient is constructed.
      */
     static String obToken = "";

    /**
     * Writes the static token through an instance, so the newest construction wins for every
     * client in the process.
     */
    public RetrofitClient(String obToken) {
        this.obToken = obToken;
        Log.d("20210514","RetrifitClientInstance obToken updated");
    }

    /**
     * A single interceptor serves every intercepted Retrofit, so a change to its headers applies
     * to all of them.
     */
    static AuthHeaderInterceptor interceptor = new AuthHeaderInterceptor();

    /**
     * Lazily caches one instance: a later call with a different authUrl still gets the instance
     * built for the first URL, and the OkHttp client built on that later call goes unused.
     */
    public static Retrofit getInterceptedRetrofit(String authUrl) {
        OkHttpClient.Builder okClient = new OkHttpClient.Builder();
        okClient.addInterceptor(interceptor);
        if (interceptedRetrofit == null) {
            interceptedRetrofit = new Retrofit.Builder()
                    .baseUrl(authUrl)
                    .client(okClient.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainThread)
                    .build();
        }

        return interceptedRetrofit;
    }

    public static Retrofit getInterceptedRetrofitAlt(String authUrl) {
        OkHttpClient.Builder okClient = new OkHttpClient.Builder();
        okClient.addInterceptor(interceptor);
        if (interceptedRetrofitAlt == null) {
            interceptedRetrofitAlt = new Retrofit.Builder()
                    .baseUrl(authUrl)
                    .client(okClient.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainThread)
                    .build();
        }
        return interceptedRetrofitAlt;
    }

    /**
     * No custom OkHttp client is set, so Retrofit's default one is used and none of the auth
     * headers are added.
     */
    public static Retrofit getPlainRetrofit(String authUrl) {

        if (plainRetrofit == null) {
            plainRetrofit = new Retrofit.Builder()
                    .baseUrl(authUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainThread)
                    .build();
        }
        return plainRetrofit;
    }

    public static Retrofit getInterceptedRetrofitThird(String authUrl) {
        OkHttpClient.Builder okClient = new OkHttpClient.Builder();
        okClient.addInterceptor(interceptor);
        if (interceptedRetrofitThird == null) {
            interceptedRetrofitThird = new Retrofit.Builder()
                    .baseUrl(authUrl)
                    .client(okClient.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainThread)
                    .build();
        }
        return interceptedRetrofitThird;
    }

    /**
     * Unlike the getters, this always builds a new instance for authUrl and records it as
     * lastInterceptedRetrofit.
     */
    public static Retrofit buildInterceptedRetrofit(String authUrl) {
        OkHttpClient.Builder okClient = new OkHttpClient.Builder();
        okClient.addInterceptor(interceptor);
        lastInterceptedRetrofit = new Retrofit.Builder()
                .baseUrl(authUrl)
                .client(okClient.build())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainThread)
                .build();
        return lastInterceptedRetrofit;
    }
    public static Retrofit getInterceptedRetrofitFourth(String authUrl) {
        OkHttpClient.Builder okClient = new OkHttpClient.Builder();
        okClient.addInterceptor(interceptor);
        if (retrofitFourth == null) {
            retrofitFourth = new Retrofit.Builder()
                    .baseUrl(authUrl)
                    .client(okClient.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainThread)
                    .build();
        }
        return retrofitFourth;
    }

    public static Retrofit buildInterceptedRetrofitAlt(String authUrl) {
        OkHttpClient.Builder okClient = new OkHttpClient.Builder();
        okClient.addInterceptor(interceptor);
        lastInterceptedRetrofitAlt = new Retrofit.Builder()
                .baseUrl(authUrl)
                .client(okClient.build())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainThread)
                .build();
        return lastInterceptedRetrofitAlt;
    }

    /**
     * Returns a new intercepted instance on each call and keeps no reference to it.
     */
    public Retrofit createRetrofit(String authUrl) {
        OkHttpClient.Builder okClient = new OkHttpClient.Builder();
        okClient.addInterceptor(interceptor);
        return new Retrofit.Builder()
                .baseUrl(authUrl)
                .client(okClient.build())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainThread)
                .build();
    }

    /**
     * Adds the JSON, API key and user token headers to every request
     */
    public static class AuthHeaderInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request.Builder request = chain.request().newBuilder();
            // addHeader appends. The header() calls below replace every earlier value of their
            // name, so UAuthorization and X-HTTP-Method-Override each end with one value.
            request.addHeader("X-HTTP-Method-Override", "PATCH");
            request.addHeader("Content-Type", "application/json");
            // The value of this API key header is taken from AppConfig's getLocale().
            request.addHeader("Melnevex-Auth-Rest-Api-Key", AppConfig.getInstance().getLocale());
            request.addHeader("Accept-Language", "$language;q=1");
            request.addHeader("Accept", "application/json");
            request.addHeader("UAuthorization", obToken);



            // Set on the request itself, so OkHttp's bridge, which only adds a User-Agent when
            // none is present, keeps this one.
            request.header("User-Agent", "ExampleReader/" + AppConfig.getInstance().getVersionName() + "/OkHttp Headers.java");
            request.header("UAuthorization", obToken);
            request.header("X-HTTP-Method-Override", "PATCH");

            Log.d("20210514","RetrifitClientInstance UAuthorization header set");
            // Passes the rebuilt request down the chain; the original request object is left as it
            // was.
            return chain.proceed(request.build());
        }
    }


}
