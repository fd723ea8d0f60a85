package melnevex.libv3.service.shop;

import java.util.ArrayList;
import java.util.List;

import k5.c_2;
import melnevex.libv3.ApiResult;

public class MagazineRequestResult extends ApiResult<List<MagazineInfo>> {
    /**
     * Starts empty, so a missing key yields an empty magazine list rather than null.
     */
    @c_2("GetMagazineInfosExResult") private List<MagazineInfo> _result = new ArrayList<>();

    @Override
    public List<MagazineInfo> getResult() {
        return _result;
    }
}
