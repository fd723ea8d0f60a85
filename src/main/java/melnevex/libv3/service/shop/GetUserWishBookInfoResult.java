/*
 * Wraps the list under the GetUserWishBookInfoResult key. Its elements are WidgetInfo, not
 * BookInfo, and the list starts empty until deserialization replaces it.
 */
package melnevex.libv3.service.shop;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.ApiResult;

import com.google.gson.annotations.SerializedName;

public class GetUserWishBookInfoResult extends ApiResult<List<WidgetInfo>> {

    @SerializedName("GetUserWishBookInfoResult")
    private List<WidgetInfo> _result;

    public GetUserWishBookInfoResult()
    {
        _result = new ArrayList<WidgetInfo>();
    }

    @Override
    public List<WidgetInfo> getResult() {
        return _result;
    }
}
