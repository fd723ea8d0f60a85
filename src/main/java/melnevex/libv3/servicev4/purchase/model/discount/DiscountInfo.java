package melnevex.libv3.servicev4.purchase.model.discount;

import java.util.List;

import k5.c_2;

/**
 * Response body of a discount payment call. Prices are doubles, so totals may not sum exactly when
 * compared or added.
 */
public class DiscountInfo {
    @c_2("isSuccess")
    private boolean isSuccess;

    @c_2("message")
    private String message;

    /**
     * Either list stays null when its key is absent from the response, so callers should check
     * before iterating.
     */
    @c_2("purchaseItems")
    private List<DiscountPurchaseItemInfo> purchaseItemsInfoList;

    @c_2("exceptionItems")
    private List<DiscountExceptionItemInfo> discountExceptionItemInfoList;

    @c_2("originalPrice")
    private double originalPrice;

    @c_2("price")
    private double price;

    @c_2("discountPrice")
    private double discountPrice;

    @c_2("currencyCode")
    private String currencyCode;

    public String getCurrencyCode() {
        return currencyCode;
    }

    public List<DiscountExceptionItemInfo> getDiscountExceptionItemInfoList() {
        return discountExceptionItemInfoList;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public String getMessage() {
        return message;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public double getPrice() {
        return price;
    }

    public List<DiscountPurchaseItemInfo> getPurchaseItemsInfoList() {
        return purchaseItemsInfoList;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
