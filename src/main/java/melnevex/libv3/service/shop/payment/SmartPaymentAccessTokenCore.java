/*
 * Gson envelope for an access-token response: the JSON "data" object becomes a
 * SmartPaymentAccessTokenInfo, read through getResult, and stays null if that key is absent.
 */
package melnevex.libv3.service.shop.payment;

import com.google.gson.annotations.SerializedName;

public class SmartPaymentAccessTokenCore {

    @SerializedName("apiVersion")
    private String _apiVersion;

    @SerializedName("data")
    private SmartPaymentAccessTokenInfo _result;

    public SmartPaymentAccessTokenInfo getResult() {
        return _result;
    }
}
