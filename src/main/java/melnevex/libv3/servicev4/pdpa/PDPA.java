/*
 * Checks the user's privacy-policy consent with the consent service and, when consent is missing
 * or out of date, opens the consent web page. The calls chain through Retrofit callbacks.
 * getConsentUserCurrentVersion stores the user's version and then calls getConsentCheck, which
 * goes either to getConsentCurrentVersion or straight to getPDPAAuthCrossAppRequestToken. The
 * version check also ends in the token request when the versions differ. The PDPA version stored
 * in SharedPreferenceUtils is the shared state that each step reads or writes, and a null body or
 * failed call ends the chain with no retry.
 */
package melnevex.libv3.servicev4.pdpa;

import android.content.Context;
import android.content.Intent;

import melnevex.lib.service.ServiceResult;
import authservice.TokenRequest;

import melnevex.lib.ookbeeme.new_service.ConsentApi;
import melnevex.lib.ookbeeme.new_service.RetrofitClient;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.service.ServiceUrls;
import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.libv3.ui.listing.OBWebView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PDPA {

    /**
     * Used to read and write the stored PDPA values and to start the web view activity.
     */
    private Context context;

    public PDPA(Context context) {
        this.context = context;
    }

    public void getConsentCheck(){
        // Read once from the current session; the user id goes into the request, and the refresh
        // token is captured for any later token request.
        final int userId = UserSession2.getInstance().getSession().getSession().getToken().getUserId();
        final String refreshToken = UserSession2.getInstance().getSession().getSession().getToken().getRefreshToken();
        Retrofit retrofit = RetrofitClient.getPlainRetrofit(ServiceUrls.getPrivacyPolicyServiceUrl());
        ConsentApi request = retrofit.create(ConsentApi.class);

        // The user id is sent as text, so 42 becomes "42".
        Call<ServiceResult<Boolean>> callable = request.checkConsent("YOUR_CONSENT_APP_ID", userId+"");
        callable.enqueue(new Callback<ServiceResult<Boolean>>() {
            @Override
            public void onResponse(Call<ServiceResult<Boolean>> call, Response<ServiceResult<Boolean>> response) {
                // An error status leaves the response body null; nothing is done then.
                if(response.body() == null){
                    return;
                }
                String message = response.body().getMessage();
                String pdpa = SharedPreferenceUtils.getInstance(getContext()).getPdpa();

                // Already consented and a version is stored: only compare versions, otherwise ask for consent
                if(response.body().getData() && !pdpa.equals("")){
                    getConsentCurrentVersion(refreshToken);
                }else{
                    // Taken when the service reports no consent, and also when nothing is stored
                    // yet, even if the service reports consent.
                    getPDPAAuthCrossAppRequestToken(refreshToken);
                }


            }

            @Override
            public void onFailure(Call<ServiceResult<Boolean>> call, Throwable t) {

            }
        });

    }
    /**
     * Fetches the service's current policy version and asks for consent again when it differs from
     * the stored version. With nothing stored, the current version is saved first, so that case
     * compares equal and stops.
     */
    public void getConsentCurrentVersion(final String refreshToken){
        Retrofit retrofit = RetrofitClient.getPlainRetrofit(ServiceUrls.getPrivacyPolicyServiceUrl());
        ConsentApi request = retrofit.create(ConsentApi.class);

        Call<ServiceResult<Integer>> callable = request.getCurrentConsentVersion("YOUR_CONSENT_APP_ID");
        callable.enqueue(new Callback<ServiceResult<Integer>>() {
            @Override
            public void onResponse(Call<ServiceResult<Integer>> call, Response<ServiceResult<Integer>> response) {
                if(response.body() == null || response.body().getData() == null){
                    return;
                }
                // The integer version is compared as a float, so 3 becomes 3.0f.
                float userVersion = Float.parseFloat(response.body().getData().toString());

                String savedVersion = SharedPreferenceUtils.getInstance(getContext()).getPdpa();
                if(savedVersion.equals("")){
                    // Saved as float text, so 3.0f is stored as "3.0", which parses back to 3.0f.
                    SharedPreferenceUtils.getInstance(getContext()).setPdpa(""+userVersion);
                }
                // Re-read after the possible write above, so a stored "3" or "3.0" and a current
                // version of 3 both give 3.0f and compare equal.
                float compareVersion = Float.parseFloat(SharedPreferenceUtils.getInstance(getContext()).getPdpa());

                // A newer policy version needs a fresh consent
                if(compareVersion != userVersion){
                    getPDPAAuthCrossAppRequestToken(refreshToken);
                }

            }

            @Override
            public void onFailure(Call<ServiceResult<Integer>> call, Throwable t) {

            }
        });

    }
    /**
     * Start of the chain: saves the user's consented version from the service, then runs
     * getConsentCheck with that version in place.
     */
    public void getConsentUserCurrentVersion(int userId){
        Retrofit retrofit = RetrofitClient.getPlainRetrofit(ServiceUrls.getPrivacyPolicyServiceUrl());
        ConsentApi request = retrofit.create(ConsentApi.class);

        Call<ServiceResult<Integer>> callable = request.getUserConsentVersion("YOUR_CONSENT_APP_ID",""+userId);
        callable.enqueue(new Callback<ServiceResult<Integer>>() {
            @Override
            public void onResponse(Call<ServiceResult<Integer>> call, Response<ServiceResult<Integer>> response) {
                if(response.body() == null || response.body().getData() == null){
                    return;
                }
                // Stored as the integer's text, so 3 is saved as "3", which
                // getConsentCurrentVersion later parses to 3.0f.
                SharedPreferenceUtils.getInstance(getContext()).setPdpa(response.body().getData().toString());
                // Reached only with a body and non-null data; otherwise the chain stops at the
                // return above.
                getConsentCheck();


            }

            @Override
            public void onFailure(Call<ServiceResult<Integer>> call, Throwable t) {

            }
        });

    }

    /**
     * Exchanges the refresh token for a cross-app token, stores the response message as the PDPA
     * version and the token, then opens the consent page with the token in its query string.
     */
    public void getPDPAAuthCrossAppRequestToken(String refreshToken){

        String baseUrl = ServiceUrls.getAccountServiceBaseUrl2();

        TokenRequest pdpaRequest = new TokenRequest("YOUR_CROSS_APP_ID", refreshToken);
        Retrofit retrofit = RetrofitClient.getInterceptedRetrofit(baseUrl);
        ConsentApi api = retrofit.create(ConsentApi.class);
        Call<ServiceResult<PDPAResponseCrossAppRequsetToken>> callable = api.requestCrossAppToken(pdpaRequest);
        callable.enqueue(new Callback<ServiceResult<PDPAResponseCrossAppRequsetToken>>() {
            @Override
            public void onResponse(Call<ServiceResult<PDPAResponseCrossAppRequsetToken>> call, Response<ServiceResult<PDPAResponseCrossAppRequsetToken>> response) {
                // A null body or null data throws inside this block; the exception is printed and
                // no page is opened.
                try{
                    String pdpaVersion = response.body().getMessage();


                    String url = ServiceUrls.getPrivacyPolicyServiceUrl();
                    String token = response.body().getData().getCrossAppAuthToken();

                    // The message text replaces the stored version, which later checks read back
                    // with Float.parseFloat.
                    SharedPreferenceUtils.getInstance(getContext()).setPdpa(pdpaVersion);
                    SharedPreferenceUtils.getInstance(getContext()).setPdpaToken(token);


                    url = url+"YOUR_CONSENT_WEB_ID/crossapp?token="+token;
                    Intent intent = new Intent(getContext(), OBWebView.class);
                    intent.putExtra("url", url);
                    intent.putExtra("canBack", false);
                    // Needed because the activity is started from a Context that need not be an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);

                }catch (Exception e){
                    e.printStackTrace();

                }

            }

            @Override
            public void onFailure(Call<ServiceResult<PDPAResponseCrossAppRequsetToken>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private Context getContext(){
        return this.context;
    }
}
