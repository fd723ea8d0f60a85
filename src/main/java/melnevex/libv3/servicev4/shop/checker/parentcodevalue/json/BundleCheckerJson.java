package melnevex.libv3.servicev4.shop.checker.parentcodevalue.json;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.service.spiceV3.ApiResponse;

/**
 * The bundle an issue belongs to: the value is the parent (bundle) code, empty when the issue is
 * sold on its own.
 */
public class BundleCheckerJson extends ApiResponse<BundleCheckerJson.DataEntity> {

    public static class DataEntity {
        @SerializedName("value")
        private String value;

        public String getValue() {
            return value;
        }
    }
}
