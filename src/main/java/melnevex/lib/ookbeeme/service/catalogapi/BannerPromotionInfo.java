/*
 * Serializable Gson model of a promotion banner: image, text, package and purchase ids, SKU, an
 * active flag and a description object. The package ids and the SKU come back as empty strings
 * when missing; the other string getters may return null.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.ookbeeme.service.catalogapi.meta.PromotionDescription;

/**
 * Java serialization also writes descriptions, so a non-null PromotionDescription must itself be
 * Serializable or writing fails.
 */
public class BannerPromotionInfo implements Serializable {

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("subscribtion")
    private String subscribtion;

    @SerializedName("packageId")
    private String packageId;

    @SerializedName("packageIdForTrack")
    private String packageIdForTrack;

    @SerializedName("promotionText")
    private String promotionText;

    @SerializedName("canPurchaseId")
    private String canPurchaseId;

    /**
     * Defaults to false when the key is absent.
     */
    @SerializedName("isPromoActive")
    private boolean isPromoActive;

    @SerializedName("descriptions")
    private PromotionDescription descriptions;

    @SerializedName("sku")
    private String sku;

    public String getCanPurchaseId() {
        return canPurchaseId;
    }

    public PromotionDescription getDesctiption() {
        return descriptions;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * A missing packageId yields an empty string rather than null, so callers can compare it
     * without a null check.
     */
    public String getPackageId() {
        return (packageId == null)?"":packageId;
    }

    public String getPackageIdForTrack() {
        return (packageIdForTrack == null)?"":packageIdForTrack;
    }

    public String getPromotionText() {
        return promotionText;
    }

    public String getSku() {
        return (sku == null)?"":sku;
    }

    public String getSubscribtion() {
        return subscribtion;
    }

    public boolean isPromoActive() {
        return isPromoActive;
    }
}
