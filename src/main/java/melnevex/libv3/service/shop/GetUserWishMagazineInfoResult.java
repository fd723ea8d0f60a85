package melnevex.libv3.service.shop;

import java.util.ArrayList;
import java.util.List;

import k5.c_2;
import melnevex.libv3.ApiResult;

/**
 * Wraps the wished-magazine list; it starts empty, so a response without the key yields an empty
 * list rather than null.
 */
public class GetUserWishMagazineInfoResult extends ApiResult<List<WidgetInfo>> {
    @c_2("GetUserWishMagazineInfoResult")
    private List<WidgetInfo> _result = new ArrayList<>();

    @Override
    public List<WidgetInfo> getResult() {
        return _result;
    }
}
