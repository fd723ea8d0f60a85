/*
 * Gson result wrapper that reads a WidgetInfo list from GetWidgetBackIssueMagazineResult. With no
 * initial value, a missing key leaves getResult returning null.
 */
package melnevex.libv3.service.shop;

import java.util.List;

import com.google.gson.annotations.SerializedName;

import melnevex.libv3.ApiResult;

public class WidgetListRequestResult extends ApiResult<List<WidgetInfo>> {
    @SerializedName("GetWidgetBackIssueMagazineResult")
    private List<WidgetInfo> _result;

    @Override
    public List<WidgetInfo> getResult() {
        return _result;
    }
}
