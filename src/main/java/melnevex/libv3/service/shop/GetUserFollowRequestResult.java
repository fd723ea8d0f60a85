/*
 * Result wrapper for follow info: _result is bound to the GetUserFollowInfoResult key, starts as
 * an empty list and is returned by getResult.
 */
package melnevex.libv3.service.shop;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.ApiResult;

import com.google.gson.annotations.SerializedName;

public class GetUserFollowRequestResult extends ApiResult<List<GetUserFollowInfo>> {

    @SerializedName("GetUserFollowInfoResult")
    private List<GetUserFollowInfo> _result;

    public GetUserFollowRequestResult()
    {
        _result = new ArrayList<GetUserFollowInfo>();
    }

    @Override
    public List<GetUserFollowInfo> getResult() {
        return _result;
    }
}
