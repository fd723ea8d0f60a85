/*
 * Gson envelope for a claim response: the JSON "data" object becomes a SmartClaimInfo, read
 * through getResult, and stays null if that key is absent.
 */
package melnevex.libv3.service.shop.payment;

import com.google.gson.annotations.SerializedName;

public class SmartClaimCore {

    @SerializedName("apiVersion")
    private String _apiVersion;

    @SerializedName("data")
    private SmartClaimInfo _result;

    public SmartClaimInfo getResult() {
        return _result;
    }
}
