package melnevex.libv3.service.shop;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import melnevex.libv3.ApiResult;

/**
 * Wraps the magazines a search found, under SearchMagazineInfosResult; empty rather than null when the key is absent.
 */
public class SearchMagazineInfoResult extends ApiResult<List<MagazineInfo>> {

    @SerializedName("SearchMagazineInfosResult") private List<MagazineInfo> _result = new ArrayList<>();

    @Override
    public List<MagazineInfo> getResult() {
        return _result;
    }
}
