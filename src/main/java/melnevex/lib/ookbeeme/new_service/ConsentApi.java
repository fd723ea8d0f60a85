/*
 * Retrofit endpoint declarations for cross-app token requests, device-token registration,
 * restore-purchase visibility and per-user consent and profile reads and writes. Each method
 * returns an unexecuted Call, so nothing is sent until the caller executes or enqueues it.
 * Relative paths resolve against the base URL of whichever Retrofit instance creates the proxy.
 * Service-style endpoints answer in ServiceResult, user endpoints in UserResult.
 */
package melnevex.lib.ookbeeme.new_service;

import authservice.RestorePurchaseOption;
import melnevex.lib.service.ServiceResult;
import authservice.TokenRequest;
import melnevex.libv3.servicev4.pdpa.PDPAResponseCrossAppRequsetToken;
import retrofit2.Call;
import userservice.ConsentUpdate;
import app.user.model.UserData;
import userservice.UserResult;

public interface ConsentApi {


    /**
     * Sends the TokenRequest as the JSON body, serialized by the instance's converter.
     */
    @retrofit2.http.Headers("Content-Type: application/json")
    @retrofit2.http.POST("auth/crossapp/requesttoken")
    Call<ServiceResult<PDPAResponseCrossAppRequsetToken>> requestCrossAppToken(
            @retrofit2.http.Body TokenRequest requestToken);


    /**
     * Carries no body; app code, user id and device token all travel as path segments, each
     * URL-encoded into the path by Retrofit.
     */
    @retrofit2.http.POST("app/{appCode}/user/{userId}/gcm/deviceToken/{deviceToken}")
    Call<ServiceResult<Boolean>> registerDeviceToken(
            @retrofit2.http.Path("appCode") String appCode,
            @retrofit2.http.Path("userId") String userId,
            @retrofit2.http.Path("deviceToken") String deviceToken
    );

    /**
     * Takes no parameters: the app code segment is fixed in the path rather than supplied by the
     * caller.
     */
    @retrofit2.http.GET("app/YOUR_APP_CODE/canDisplayRestorePurchase")
    Call<ServiceResult<RestorePurchaseOption>> canDisplayRestorePurchase();



    /**
     * App-wide consent version, as opposed to the per-user version read by the next method.
     */
    @retrofit2.http.GET("{appCode}/consent/currentversion")
    Call<ServiceResult<Integer>> getCurrentConsentVersion(@retrofit2.http.Path("appCode") String appCode);

    @retrofit2.http.GET("{appCode}/consent/{userId}/currentversion")
    Call<ServiceResult<Integer>> getUserConsentVersion(@retrofit2.http.Path("appCode") String appCode,
                                                       @retrofit2.http.Path("userId") String userId);

    @retrofit2.http.GET("{appCode}/consent/{userId}/check")
    Call<ServiceResult<Boolean>> checkConsent(@retrofit2.http.Path("appCode") String appCode,
                                              @retrofit2.http.Path("userId") String userId);

    @retrofit2.http.GET("api/Skilllane/users/{userId}/consent")
    @retrofit2.http.Headers("Content-Type: application/json")
    Call<UserResult<UserData>> getConsent(@retrofit2.http.Path("userId") String userId);

    /**
     * PATCH whose body is the given Gson JsonObject, sent exactly as the caller built it with no
     * model class shaping its fields.
     */
    @retrofit2.http.Headers("Content-Type: application/json")
    @retrofit2.http.PATCH("api/Skilllane/users/{userId}/consent")
    Call<UserResult<ConsentUpdate>> postConsent(@retrofit2.http.Path("userId") String userId,
                                                @retrofit2.http.Body com.google.gson.JsonObject consentData);

    @retrofit2.http.GET("api/Skilllane/users/{userId}")
    @retrofit2.http.Headers("Content-Type: application/json")
    Call<UserResult<UserData>> getUser(@retrofit2.http.Path("userId") String userId);

    /**
     * POST with only the user id in the path and no request body.
     */
    @retrofit2.http.Headers("Content-Type: application/json")
    @retrofit2.http.POST("api/Skilllane/users/{userId}")
    Call<UserResult<UserData>> updateUser(@retrofit2.http.Path("userId") String userId);


}
