/*
 * Wraps the items array of the price response; the list starts empty, so it stays non-null when
 * the items key is absent.
 */
package melnevex.libv3.servicev4.price.paysbuy.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class PaysbuyPriceFetchResponseListInfo {

    @SerializedName("items")
    private List<PaysbuyPriceFetchResponseInfo> items = new ArrayList<PaysbuyPriceFetchResponseInfo>();

    public List<PaysbuyPriceFetchResponseInfo> getItems() {
        return items;
    }
}
