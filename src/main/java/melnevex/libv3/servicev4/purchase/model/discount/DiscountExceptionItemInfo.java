/*
 * Read-only Gson model of one item that a discount response lists as an exception. It carries the
 * item's purchase code, type, message and payment method. Each field is filled from the JSON key
 * in its annotation and stays null when that key is absent.
 */
package melnevex.libv3.servicev4.purchase.model.discount;

import com.google.gson.annotations.SerializedName;

public class DiscountExceptionItemInfo {
    @SerializedName("purchaseCode")
    private String purchaseCode;

    @SerializedName("type")
    private String type;

    @SerializedName("message")
    private String message;

    @SerializedName("paymentMethod")
    private String paymentMethod;

    public String getMessage() {
        return message;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getPurchaseCode() {
        return purchaseCode;
    }

    public String getType() {
        return type;
    }
}
