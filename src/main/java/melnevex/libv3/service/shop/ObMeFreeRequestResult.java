package melnevex.libv3.service.shop;

import k5.c_2;
import melnevex.libv3.ApiResult;

public class ObMeFreeRequestResult extends ApiResult<ObMeFreeInfo> {
    @c_2("apiVersion") private String _apiVersion;
    /**
     * Stays null when the response has no "data" key.
     */
    @c_2("data") private ObMeFreeInfo _result;

    @Override
    public ObMeFreeInfo getResult() {
        return _result;
    }

    public String getApiVersion(){
        return _apiVersion;
    }
}
