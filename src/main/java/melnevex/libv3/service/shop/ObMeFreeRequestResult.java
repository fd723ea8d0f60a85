/*
 * Response wrapper for a camelCase payload: the ObMeFreeInfo result is read from "data" and the
 * API version string from "apiVersion".
 */
package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;
import melnevex.libv3.ApiResult;

public class ObMeFreeRequestResult extends ApiResult<ObMeFreeInfo> {
    @SerializedName("apiVersion") private String _apiVersion;
    @SerializedName("data") private ObMeFreeInfo _result;

    @Override
    public ObMeFreeInfo getResult() {
        return _result;
    }

    public String getApiVersion(){
        return _apiVersion;
    }
}
