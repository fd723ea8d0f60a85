/*
 * Holds price fetch request entries for a ModelBase request whose result type is
 * PaysbuyPriceFetchResponseResult.
 */
package melnevex.libv3.servicev4.price.paysbuy.request;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.ModelBase;
import melnevex.libv3.servicev4.price.paysbuy.model.PaysbuyPriceFetchRequestInfo;
import melnevex.libv3.servicev4.price.paysbuy.model.PaysbuyPriceFetchResponseResult;

public class PaysbuyPriceRequest extends ModelBase<PaysbuyPriceFetchResponseResult> {
    /**
     * Starts empty and belongs to this object.
     */
    private List<PaysbuyPriceFetchRequestInfo> requestInfos = new ArrayList<>();

    public PaysbuyPriceRequest(String baseUrl, String userId, String token, List<PaysbuyPriceFetchRequestInfo> requestInfos) {
        // Copies the caller's element references, so later changes to the caller's list do not
        // reach this one; a null list throws NullPointerException.
        this.requestInfos.addAll(requestInfos);
    }
}
