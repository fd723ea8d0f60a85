/*
 * Gson-mapped response wrapper whose result is the WidgetInfo list read from the
 * "GetUserWishMagazineInfoResult" key.
 */
package melnevex.libv3.service.shop;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import melnevex.libv3.ApiResult;

public class GetUserWishMagazineInfoResult extends ApiResult<List<WidgetInfo>> {
    @SerializedName("GetUserWishMagazineInfoResult")
    private List<WidgetInfo> _result = new ArrayList<>();

    @Override
    public List<WidgetInfo> getResult() {
        return _result;
    }
}
