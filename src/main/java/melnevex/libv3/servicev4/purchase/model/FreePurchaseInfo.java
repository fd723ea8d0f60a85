/*
 * Holds one free purchase option that Gson parses from JSON. Gson fills the private fields by
 * their serialized names, and there are only getters, so nothing here changes a value after
 * parsing.
 */
package melnevex.libv3.servicev4.purchase.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class FreePurchaseInfo implements Serializable {
    @SerializedName("title")
    private String title;

    /**
     * Stays 0 when the JSON has no such key.
     */
    @SerializedName("issueAmount")
    private int issueAmount;

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("purchaseCode")
    private String purchaseCode;

    public FreePurchaseInfo() {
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
}
