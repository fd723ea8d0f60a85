package melnevex.libv3.service.shop;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import melnevex.libv3.ApiResult;

/**
 * Wraps the books a search found, under SearchBookInfosResult; empty rather than null when the key is absent.
 */
public class SearchBookInfoResult extends ApiResult<List<BookInfo>> {

    @SerializedName("SearchBookInfosResult") private List<BookInfo> _result = new ArrayList<>();

    @Override
    public List<BookInfo> getResult() {
        return _result;
    }
}
