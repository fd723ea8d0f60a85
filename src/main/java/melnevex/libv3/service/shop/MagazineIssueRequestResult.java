/*
 * Response wrapper whose result is the BookInfo list under "GetMagazineIssueInfosResult"; the
 * initialised field gives an empty list when that key is absent.
 */
package melnevex.libv3.service.shop;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import melnevex.libv3.ApiResult;

public class MagazineIssueRequestResult extends ApiResult<List<BookInfo>> {
    @SerializedName("GetMagazineIssueInfosResult") private List<BookInfo> _result = new ArrayList<>();

    @Override
    public List<BookInfo> getResult() {
        return _result;
    }
}
