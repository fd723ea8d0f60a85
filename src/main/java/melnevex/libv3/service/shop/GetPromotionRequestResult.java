/*
 * Result wrapper for promotions: _result is bound to the GetPromotionInfoResult key and returned
 * by getResult, and the constructor starts it as an empty list.
 */
package melnevex.libv3.service.shop;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.ApiResult;

import com.google.gson.annotations.SerializedName;

public class GetPromotionRequestResult extends ApiResult<List<GetPromotionInfo>> {

    @SerializedName("GetPromotionInfoResult")
    private List<GetPromotionInfo> _result;

    public GetPromotionRequestResult()
    {
        _result = new ArrayList<GetPromotionInfo>();
    }

    @Override
    public List<GetPromotionInfo> getResult() {
        return _result;
    }
}
