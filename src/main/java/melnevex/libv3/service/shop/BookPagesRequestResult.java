package melnevex.libv3.service.shop;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import melnevex.libv3.ApiResult;

/**
 * Wraps the file names of a book's pages, under GetBookPagesResult; empty rather than null when the key is absent.
 */
public class BookPagesRequestResult extends ApiResult<List<String>> {

    @SerializedName("GetBookPagesResult") private List<String> _result = new ArrayList<>();

    @Override
    public List<String> getResult() {
        return _result;
    }
}
