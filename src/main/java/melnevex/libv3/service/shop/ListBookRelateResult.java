package melnevex.libv3.service.shop;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import melnevex.libv3.ApiResult;

/**
 * Wraps the books related to a book, under GetBookRelatesResult; empty rather than null when the key is absent.
 */
public class ListBookRelateResult extends ApiResult<List<BookInfo>> {

    @SerializedName("GetBookRelatesResult") private List<BookInfo> _result = new ArrayList<>();

    @Override
    public List<BookInfo> getResult() {
        return _result;
    }
}
