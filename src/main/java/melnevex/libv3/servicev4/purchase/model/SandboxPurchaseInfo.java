/*
 * Holds one sandbox purchase option that Gson parses from JSON, shaped like the free option plus a
 * promotion text. Fields are private with getters only, so values come in only through
 * deserialization.
 */
package melnevex.libv3.servicev4.purchase.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class SandboxPurchaseInfo implements Serializable {
    @SerializedName("title")
    private String title;

    @SerializedName("imageUrl")
    private String imageUrl;

    /**
     * Stays 0 when the key is absent.
     */
    @SerializedName("issueAmount")
    private int issueAmount;

    @SerializedName("purchaseCode")
    private String purchaseCode;

    @SerializedName("promotionText")
    private String promotionText;

    public SandboxPurchaseInfo() {
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getIssueAmount() {
        return issueAmount;
    }

    public String getPurchaseCode() {
        return purchaseCode;
    }

    public String getTitle() {
        return title;
    }

    public String getPromotionText() {
        return promotionText;
    }
}
