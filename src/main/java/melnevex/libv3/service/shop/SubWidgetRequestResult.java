/*
 * Gson result wrapper whose GetSubWidgetInfoResult key holds a list of WidgetInfo entries.
 */
package melnevex.libv3.service.shop;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

import melnevex.libv3.ApiResult;

public class SubWidgetRequestResult extends ApiResult<List<WidgetInfo>> {

    /**
     * Starts empty, so a response without this key gives an empty list rather than null.
     */
    @SerializedName("GetSubWidgetInfoResult")
    private List<WidgetInfo> _result = new ArrayList<>();

    @Override
    public List<WidgetInfo> getResult() {
        return _result;
    }
}
