/*
 * Response wrapper returning the MagazineInfo list from the "GetMagazineInfosExResult" key, with
 * an empty list as the default when the key is absent.
 */
package melnevex.libv3.service.shop;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import melnevex.libv3.ApiResult;

public class MagazineRequestResult extends ApiResult<List<MagazineInfo>> {
    @SerializedName("GetMagazineInfosExResult") private List<MagazineInfo> _result = new ArrayList<>();

    @Override
    public List<MagazineInfo> getResult() {
        return _result;
    }
}
