package melnevex.libv3.service.shop;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import melnevex.libv3.ApiResult;

/**
 * Wraps the subscription options of an item, under GetSubscriptionOptionsResult; empty rather than null when the key is absent.
 */
public class SubscriptionOptionsRequestResult extends ApiResult<List<AutoSubscriptionsInfo>> {

    @SerializedName("GetSubscriptionOptionsResult") private List<AutoSubscriptionsInfo> _result = new ArrayList<>();

    @Override
    public List<AutoSubscriptionsInfo> getResult() {
        return _result;
    }
}
