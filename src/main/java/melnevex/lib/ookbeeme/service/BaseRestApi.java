/*
 * Base for REST clients that builds OkHttp requests with a common header set and checks responses
 * for gzip encoding. Subclasses set the REST key and ETag options through the protected setters,
 * then pass a Request.Builder to addOkHttpHeaderTemplete, which reads AppConfig and the
 * UserSession2 token. Preference values are read and saved through CacheFileUtils.
 */
package melnevex.lib.ookbeeme.service;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Headers;

import config.AppConfig;
import melnevex.lib.CacheFileUtils;

public abstract class BaseRestApi<T> {

    private String _url;

    private boolean enableEtag;
    private String mKeyMapEtag;

    private String mRestAPIKey;
    protected boolean mResetEtag;



    protected String getEtagFromSharedPreference(String key, String value) {
        return CacheFileUtils.getStoredEtag(key, value);
    }

    protected String getStringFromSharedPreference(String key, String value) {
        return CacheFileUtils.getStringPref(key, value);
    }


    protected String getUrl() {
        return _url;
    }

    protected void saveStringToSharedPreference(String key, String value) {
        CacheFileUtils.saveStringPref(key, value);
    }

    /**
     * Builds and returns the Request, so the builder is finished after this call. The Me variant
     * is chosen when the current package is ME_102 or AIS_102, or when a REST key is set that
     * differs from the encoded secret. That variant selects the MelnevexMe User-Agent prefix and
     * the Melnevex-Me-Flags header name.
     */
    protected  Request addOkHttpHeaderTemplete(Request.Builder builder) {
        MediaType.parse("application/json; charset=utf-8");
        boolean isME = false;
        String userAgentStr = "";
        if (AppConfig.getInstance().getCurrentPackage().equals("ME_102") || AppConfig.getInstance().getCurrentPackage().equals("AIS_102"))
            isME = true;

        // adding Melnevex-Me-Rest-API-Key in request headers
        if(mRestAPIKey != null) {
            builder.addHeader("Melnevex-Me-Rest-API-Key", mRestAPIKey);
            if (!mRestAPIKey.equals(AppConfig.getInstance().getEncodedSecret())) {
                isME = true;
            }
        }

        if(isME)
            userAgentStr = "MelnevexMe/" + AppConfig.getInstance().getVersionName() + "/OkHttp Headers.java";
        else
            userAgentStr = "Melnevex/" + AppConfig.getInstance().getVersionName() + "/OkHttp Headers.java";

        // header() replaces any existing User-Agent while addHeader() appends, so reusing one
        // builder repeats the other headers. The Authorization value needs a current session with
        // a non-null token.
        Request.Builder userBuilder = builder.header("User-Agent", userAgentStr)
                .addHeader("Accept", "application/json")
                .addHeader("Accept-Encoding", "gzip")
                .addHeader("Authorization", "Token token=\"" + UserSession2.getInstance().getSession().getSession().getToken().getAccessToken() + "\"")
                .addHeader("Melnevex-Me-App-Version", AppConfig.getInstance().getVersionName());

        if (UserSession2.getInstance().getSession().getSession().getToken().isGlobalTest()) {
            if(isME)
                userBuilder.addHeader("Melnevex-Me-Flags", "d");
            else
                userBuilder.addHeader("Melnevex-Flags", "d");
        }

        return userBuilder.build();
    }

    /**
     * Matches only the exact lowercase value gzip; a missing header gives false.
     */
    protected boolean isResponseGzip(Headers response) {
        String headerValue = response.get("Content-Encoding");
        return headerValue != null && headerValue.equals("gzip");
    }



    protected void setRestAPIKey(String mRestAPIKey) {
        this.mRestAPIKey = mRestAPIKey;
    }



    public T getCache() {
        return null;
    }



    protected void setKeyMapEtag(String keyMapEtag) {
        this.mKeyMapEtag = keyMapEtag;
    }

    protected void setEnableEtag(boolean enableEtag) {
        this.enableEtag = enableEtag;
    }
}
