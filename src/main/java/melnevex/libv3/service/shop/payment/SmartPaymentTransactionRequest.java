/*
 * Request model parameterized with SmartPaymentTransactionCore for starting a payment transaction.
 * It is built either for one item from a code, issue count and product type, or for a list of
 * PayItemInfo, and both forms carry an amount and a callback URL. Each item becomes a map with the
 * keys purchaseCode, issueCount and productType.
 */
package melnevex.libv3.service.shop.payment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import melnevex.lib.data.PayItemInfo;
import melnevex.lib.ookbeeme.service.ModelBase;

public class SmartPaymentTransactionRequest extends ModelBase<SmartPaymentTransactionCore> {

    private double _amount;
    private String _callbackUrl;
    /**
     * Only the list constructor assigns this, so it stays null for an object built by the
     * single-item constructor.
     */
    private List<PayItemInfo> _listpayItem = null;
    // Single-item purchase, used when no item list is given
    private String _code;
    private int _issueCount;
    private String _productType;

    public SmartPaymentTransactionRequest(String appCode, String authorize, String code, int issueCount, String productType, double amount, String callbackUrl) {
        this._code = code;
        this._issueCount = issueCount;
        this._productType = productType;
        this._amount = amount;
        this._callbackUrl = callbackUrl;
    }

    public SmartPaymentTransactionRequest(String appCode, String authorize, double amount, String callbackUrl, List<PayItemInfo> listpayItem) {
        this._amount = amount;
        this._callbackUrl = callbackUrl;
        this._listpayItem = listpayItem;
    }

    /**
     * Builds the same map shape as makeItem(PayItemInfo), but from the single-item fields;
     * issueCount goes in as a boxed Integer, not as text.
     */
    private Map<String, Object> makeItem() {
        Map<String, Object> itemMap = new HashMap<>();
        itemMap.put("purchaseCode", _code);
        itemMap.put("issueCount", _issueCount);
        itemMap.put("productType", _productType);
        return itemMap;
    }

    private Map<String, Object> makeItem(PayItemInfo info) {
        Map<String, Object> itemMap = new HashMap<>();
        itemMap.put("purchaseCode", info.getPurchaseCode());
        itemMap.put("issueCount", info.getIssueCount());
        itemMap.put("productType", info.getProductType());
        return itemMap;
    }
}
