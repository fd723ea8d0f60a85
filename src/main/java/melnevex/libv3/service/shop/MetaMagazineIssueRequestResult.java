/*
 * Response wrapper returning the MetaMagazineIssueInfo list from
 * "GetMetaMagazineIssueInfosResult"; the field initialiser makes an absent key give an empty list
 * instead of null.
 */
package melnevex.libv3.service.shop;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import melnevex.libv3.ApiResult;

public class MetaMagazineIssueRequestResult extends ApiResult<List<MetaMagazineIssueInfo>> {
    @SerializedName("GetMetaMagazineIssueInfosResult") private List<MetaMagazineIssueInfo> _result = new ArrayList<>();

    @Override
    public List<MetaMagazineIssueInfo> getResult() {
        return _result;
    }
}
