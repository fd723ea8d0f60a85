package melnevex.libv3.service.shop;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import melnevex.libv3.ApiResult;

/**
 * Wraps the Disney books a search found, under SearchDisneyInfosResult; empty rather than null when the key is absent.
 */
public class SearchDisneyInfoResult extends ApiResult<List<BookInfo>> {

    @SerializedName("SearchDisneyInfosResult") private List<BookInfo> _result = new ArrayList<>();

    @Override
    public List<BookInfo> getResult() {
        return _result;
    }
}
