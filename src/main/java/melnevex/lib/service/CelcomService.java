/*
 * Each public method puts its arguments into a JSONObject and returns a JsonHttpRequest built from
 * the account-service override URL, an operation name, that body and a converter for the reply
 * type. The methods only build and return the request. registerByRefId and registerNewUser both
 * use the RegisterNewUser operation and differ only in the fields of the body.
 * externalAuthenticate sends the social account type by its enum name.
 */
package melnevex.lib.service;

import java.net.MalformedURLException;
import java.net.URL;

import melnevex.lib.data.CelcomInfo;
import melnevex.lib.data.ExternalAuthenInfo;
import melnevex.lib.data.RegisterCelcomInfo;
import melnevex.lib.data.converter.BaseResultCelcomConverter;
import melnevex.lib.data.converter.ExternalAuthenConverter;
import melnevex.lib.data.converter.RegisterCelcomConverter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The <tt>CelcomService</tt> offers Celcom service like register by refId, register new user, external authentication
 * and confirm TAC.
 *
 */
public class CelcomService {

    private static final String REGISTER_NEW_USER = "RegisterNewUser";
    private static final String EXTERNAL_AUTHENTICATION = "ExternalAuthentication";
    private static final String CONFIRM_TAC = "ConfirmTAC";

    public enum SocialAccountType {
        Facebook,
        Twitter
    }

    /**
     * Stays null if the override URL is malformed, because the constructor only prints the
     * exception; every request is then built with a null base URL.
     */
    private URL baseUrl;

    public CelcomService() {
        try {
            baseUrl = new URL(ServiceUrls.getAccountServiceOverrideUrl());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

    }

    public AsyncRequest<RegisterCelcomInfo> registerByRefId(String refId) {
        JSONObject jsonObject = new JSONObject();
        // The JSONException is swallowed; these literal keys and string values do not trigger it,
        // and with org.json a null value removes the key instead of adding it.
        try {
            jsonObject.put("refId", refId);
        } catch (JSONException e) {
            // ignore
        }
        return new JsonHttpRequest<RegisterCelcomInfo>(baseUrl, REGISTER_NEW_USER,
                jsonObject,
                new RegisterCelcomConverter(),
                null);
    }

    public AsyncRequest<RegisterCelcomInfo> registerNewUser(String username, String password, String msisdn,
                                                            String appCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", username);
            jsonObject.put("password", password);
            jsonObject.put("msisdn", msisdn);
            jsonObject.put("appCode", appCode);
        } catch (JSONException e) {
            // ignore
        }

        // Shares the RegisterNewUser operation with registerByRefId; only the four body fields
        // differ.
        return new JsonHttpRequest(baseUrl, REGISTER_NEW_USER,
                jsonObject,
                new RegisterCelcomConverter(),
                null);
    }

    public AsyncRequest<ExternalAuthenInfo> externalAuthenticate(String accessToken, String signature,
                                                                 String applicationCode,
                                                                 SocialAccountType accountType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", accessToken);
            jsonObject.put("signature", signature);
            jsonObject.put("applicationCode", applicationCode);
            // name() gives "Facebook" or "Twitter"; a null accountType throws NullPointerException
            // here, which the JSONException catch does not handle.
            jsonObject.put("accountType", accountType.name());
        } catch (JSONException e) {
            // ignore
        }

        return new JsonHttpRequest<ExternalAuthenInfo>(baseUrl, EXTERNAL_AUTHENTICATION,
                jsonObject,
                new ExternalAuthenConverter(),
                null);
    }

    public AsyncRequest<CelcomInfo> confirmTac(String username, String tac) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", username);
            jsonObject.put("tac", tac);
        } catch (JSONException e) {
            // ignore
        }

        // The reply is turned into a CelcomInfo by BaseResultCelcomConverter.
        return new JsonHttpRequest<CelcomInfo>(baseUrl, CONFIRM_TAC,
                jsonObject,
                new BaseResultCelcomConverter(),
                null);
    }
}
