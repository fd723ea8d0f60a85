/*
 * Claim request parameterized with SmartClaimCore that carries an amount held as a string and a
 * list of pay items.
 */
package melnevex.libv3.service.shop.payment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import melnevex.lib.data.PayItemInfo;
import melnevex.lib.ookbeeme.service.ModelBase;

public class SmartPaymentClaimWithAccessTokenRequest extends ModelBase<SmartClaimCore> {

    private String _amount;
    private List<PayItemInfo> _listpayItem;

    /**
     * Turns one PayItemInfo into a map keyed purchaseCode, issueCount and productType, the same
     * shape SmartPaymentTransactionRequest builds for its items.
     */
    private Map<String, Object> makeItem(PayItemInfo info) {
        Map<String, Object> itemMap = new HashMap<>();
        itemMap.put("purchaseCode", info.getPurchaseCode());
        itemMap.put("issueCount", info.getIssueCount());
        itemMap.put("productType", info.getProductType());
        return itemMap;
    }

}
