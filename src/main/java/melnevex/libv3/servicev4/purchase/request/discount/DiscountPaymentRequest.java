/*
 * Request whose ModelBase result is DiscountPaymentRespondResult, holding the discount codes, the
 * purchase items and a tax-inclusive price.
 */
package melnevex.libv3.servicev4.purchase.request.discount;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.ModelBase;
import melnevex.libv3.servicev4.purchase.model.discount.DiscountPurchaseItemInfo;

public class DiscountPaymentRequest extends ModelBase<DiscountPaymentRespondResult> {

    private List<String> mCodesList = new ArrayList<>();
    private List<DiscountPurchaseItemInfo> mDiscountPurchaseItemInfos = new ArrayList<>();
    private float priceWithTax;

    /**
     * Copies both lists into this object's own ArrayLists, so later changes to the caller's lists
     * do not reach this request. A null list makes addAll throw NullPointerException.
     */
    public DiscountPaymentRequest(String phoneNumber, String token, List<String> codesList , List<DiscountPurchaseItemInfo> discountPurchaseItemInfoList , float priceWithTax) {
        mCodesList.addAll(codesList);
        mDiscountPurchaseItemInfos.addAll(discountPurchaseItemInfoList);
        this.priceWithTax = priceWithTax;
    }

}
