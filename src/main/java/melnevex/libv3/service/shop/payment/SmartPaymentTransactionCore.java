/*
 * Gson envelope for a payment-transaction response: the JSON "data" object becomes a
 * SmartPaymentTransactionInfo, read through getResult, and stays null if that key is absent.
 */
package melnevex.libv3.service.shop.payment;

import com.google.gson.annotations.SerializedName;

public class SmartPaymentTransactionCore {

    @SerializedName("apiVersion")
    private String _apiVersion;

    @SerializedName("data")
    private SmartPaymentTransactionInfo _result;

    public SmartPaymentTransactionInfo getResult() {
        return _result;
    }
}
