/*
 * Gson result wrapper exposing the single WidgetInfo under GetWidgetInfoResult, or null when that
 * key is missing.
 */
package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import melnevex.libv3.ApiResult;

public class WidgetRequestResult extends ApiResult<WidgetInfo> {

    @SerializedName("GetWidgetInfoResult")
    private WidgetInfo _result;

    @Override
    public WidgetInfo getResult() {
        return _result;
    }
}
