package melnevex.libv3.servicev4.purchase.model.discount;

import k5.c_2;

/**
 * Read-only model of one item the discount response lists under "exceptionItems". Fields are
 * filled from the JSON keys named in each annotation.
 */
public class DiscountExceptionItemInfo {
    @c_2("purchaseCode")
    private String purchaseCode;

    @c_2("type")
    private String type;

    @c_2("message")
    private String message;

    @c_2("paymentMethod")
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
