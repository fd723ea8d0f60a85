/*
 * Gson model for one dynamic store entry with a package plan code, a product id and a package id;
 * getters return them as parsed, null for a missing key.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

public class DynamicStoreInfo {

    @SerializedName("packagePlanCode")
    private String packagePlanCode;

    @SerializedName("productId")
    private String productId;

    @SerializedName("packageId")
    private String packageId;

    public String getPackageId() {
        return packageId;
    }

    public String getPackagePlanCode() {
        return packagePlanCode;
    }

    public String getProductId() {
        return productId;
    }

}
