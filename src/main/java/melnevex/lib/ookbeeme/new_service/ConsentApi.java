package melnevex.lib.ookbeeme.new_service;

import authservice.RestorePurchaseOption;
import authservice.ServiceResult;
import authservice.TokenRequest;
import authservice.TokenResult;
import retrofit2.Call;
import userservice.ConsentUpdate;
import userservice.UserData;
import userservice.UserResult;

public interface ConsentApi {


    @ve.k_2("Content-Type: application/json")
    @ve.o_2("auth/crossapp/requesttoken")
    Call<ServiceResult<TokenResult>> requestCrossAppToken(
            @ve.a_2 TokenRequest requestToken);


    @ve.o_2("app/{appCode}/user/{userId}/gcm/deviceToken/{deviceToken}")
    Call<ServiceResult<Boolean>> registerDeviceToken(
            @ve.s_2("appCode") String appCode,
            @ve.s_2("userId") String userId,
            @ve.s_2("deviceToken") String deviceToken
    );

    /**
     * The app code is fixed inside the path, unlike the other endpoints, which take it as a
     * parameter.
     */
    @ve.f_2("app/YOUR_APP_CODE/canDisplayRestorePurchase")
    Call<ServiceResult<RestorePurchaseOption>> canDisplayRestorePurchase();



    /**
     * These consent endpoints resolve against whatever base URL the Retrofit that creates this
     * interface was built with.
     */
    @ve.f_2("{appCode}/consent/currentversion")
    Call<ServiceResult<Integer>> getCurrentConsentVersion(@ve.s_2("appCode") String appCode);

    @ve.f_2("{appCode}/consent/{userId}/currentversion")
    Call<ServiceResult<Integer>> getUserConsentVersion(@ve.s_2("appCode") String appCode,
                                                       @ve.s_2("userId") String userId);

    @ve.f_2("{appCode}/consent/{userId}/check")
    Call<ServiceResult<Boolean>> checkConsent(@ve.s_2("appCode") String appCode,
                                              @ve.s_2("userId") String userId);

    @ve.f_2("api/Skilllane/users/{userId}/consent")
    @ve.k_2("Content-Type: application/json")
    Call<UserResult<UserData>> getConsent(@ve.s_2("userId") String userId);

    /**
     * Consent data is sent as the request body; the user id only fills the path.
     */
    @ve.k_2("Content-Type: application/json")
    @ve.n_2("api/Skilllane/users/{userId}/consent")
    Call<UserResult<ConsentUpdate>> postConsent(@ve.s_2("userId") String userId,
                                                @ve.a_2 com.google.gson.o_2 consentData);

    @ve.f_2("api/Skilllane/users/{userId}")
    @ve.k_2("Content-Type: application/json")
    Call<UserResult<UserData>> getUser(@ve.s_2("userId") String userId);

    /**
     * No body is sent, so this call carries only the user id in the path.
     */
    @ve.k_2("Content-Type: application/json")
    @ve.o_2("api/Skilllane/users/{userId}")
    Call<UserResult<UserData>> updateUser(@ve.s_2("userId") String userId);


}
