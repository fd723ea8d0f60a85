/*
 * Request model parameterized with iPayPaymentCore that carries a URL, a redirect URL, a price
 * kept as a decimal string and the list of items being bought.
 */
package melnevex.libv3.service.shop.payment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import melnevex.lib.data.PayItemInfo;
import melnevex.lib.ookbeeme.service.ModelBase;

public class iPayPaymentRequest extends ModelBase<iPayPaymentCore> {

    private String url;
    private String redirectUrl;
    private String decimalPrice;
    private List<PayItemInfo> listItem;

    public iPayPaymentRequest(String appCode, String authorize, String url, String redirectUrl, String decimalPrice, List<PayItemInfo> listItem) {
    }

    /**
     * Converts each item, in list order, to a map of strings keyed code rather than purchaseCode,
     * with the count turned into text, so a count of 3 becomes "3". An empty list yields an empty
     * result, and a null list throws NullPointerException in the loop.
     */
    private ArrayList<HashMap<String, String>> convertToArrayHashmap(List<PayItemInfo> listItem) {
        ArrayList _result = new ArrayList();
        for (PayItemInfo info : listItem) {
            HashMap<String, String> map = new HashMap<>();
            map.put("code", info.getPurchaseCode());
            map.put("issueCount", String.valueOf(info.getIssueCount()));
            map.put("productType", info.getProductType());
            _result.add(map);
        }

        return _result;
    }
}
