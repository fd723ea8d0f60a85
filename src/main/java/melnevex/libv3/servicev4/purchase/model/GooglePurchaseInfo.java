/*
 * Describes one Play Store product option that Gson parses from JSON. Setters also let the title,
 * product id and promotion text be filled or changed in code after parsing.
 */
package melnevex.libv3.servicev4.purchase.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class GooglePurchaseInfo implements Serializable {
    @SerializedName("title")
    private String title;

    @SerializedName("imageUrl")
    private String imageUrl;
    @SerializedName("productId")
    private String productId;
    @SerializedName("promotionText")
    private String promotionText;

    public GooglePurchaseInfo() {
    }

    /**
     * Returns the same fixed image address for every instance. The imageUrl value read from JSON
     * is kept in its field but is not returned here.
     */
    public String getImageUrl() {
        return "https://cdn.example/Payment/th/google-play.png";
    }

    public String getProductId() {
        return productId;
    }

    public String getPromotionText() {
        return promotionText;
    }

    public String getTitle() {
        return title;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPromotionText(String promotionText) {
        this.promotionText = promotionText;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
