package melnevex.libv3.service.shop;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import melnevex.libv3.ApiResult;

/**
 * Wraps the meta issues of a magazine search, under GetMetaMagazineInfosResult; empty rather than null when the key is absent.
 */
public class MetaMagazineRequestResult extends ApiResult<List<MetaMagazineIssueInfo>> {

    @SerializedName("GetMetaMagazineInfosResult") private List<MetaMagazineIssueInfo> _result = new ArrayList<>();

    @Override
    public List<MetaMagazineIssueInfo> getResult() {
        return _result;
    }
}
