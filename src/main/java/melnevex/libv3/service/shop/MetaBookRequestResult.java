/*
 * Response wrapper returning the MetaMagazineIssueInfo list under "GetMetaBookInfosResult", so
 * book meta lookups reuse the magazine-issue meta model; the list is empty when the key is absent.
 */
package melnevex.libv3.service.shop;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import melnevex.libv3.ApiResult;

public class MetaBookRequestResult extends ApiResult<List<MetaMagazineIssueInfo>> {
    @SerializedName("GetMetaBookInfosResult") private List<MetaMagazineIssueInfo> _result = new ArrayList<>();

    @Override
    public List<MetaMagazineIssueInfo> getResult() {
        return _result;
    }
}
