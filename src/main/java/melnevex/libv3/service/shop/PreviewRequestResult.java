package melnevex.libv3.service.shop;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import melnevex.libv3.ApiResult;

/**
 * Wraps the URLs of an issue's preview pages, under GetPreviewUrlsResult; empty rather than null when the key is absent.
 */
public class PreviewRequestResult extends ApiResult<List<String>> {

    @SerializedName("GetPreviewUrlsResult") private List<String> _result = new ArrayList<>();

    @Override
    public List<String> getResult() {
        return _result;
    }
}
