/*
 * Result wrapper for a book info response: _result is bound to the GetBookInfosResult key, starts
 * as an empty list and is returned by getResult.
 */
package melnevex.libv3.service.shop;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.ApiResult;

import com.google.gson.annotations.SerializedName;

public class BookRequestResult extends ApiResult<List<BookInfo>> {

    @SerializedName("GetBookInfosResult")
    private List<BookInfo> _result;

    public BookRequestResult()
    {
        _result = new ArrayList<BookInfo>();
    }

    @Override
    public List<BookInfo> getResult() {
        return _result;
    }
}
