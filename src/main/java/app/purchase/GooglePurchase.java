/*
 * Describes a Google Play in-app price option whose price is filled in after construction. The
 * display text starts as PENDING_PRICE and the numeric price as 0, until setPriceText and setPrice
 * store the real values. The purchase code starts as the product ID from GooglePurchaseInfo and
 * can be replaced with setPurchaseCode. The item type is INAPP_ONEPRICE or INAPP depending on the
 * one-price flag, and the issue count is fixed at 1.
 */
package app.purchase;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.services4.purchase.model.OthersLocalPaymentChannelInfo;
import melnevex.lib.data.services4.purchase.model.taxIncludeInfo;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.AppResources;
import melnevex.libv3.servicev4.purchase.model.GooglePurchaseInfo;

public class GooglePurchase implements PriceOptionModel
{
    private String priceText;
    private int price;
    private GooglePurchaseInfo purchaseInfo;
    private String title;
    private String purchaseCode;
    private String issueCode;
    private String author;
    private boolean subscription;
    private ContentType contentType;
    private boolean onePrice;
    private boolean disney;
    private int statusCode;

    public GooglePurchase(String author, GooglePurchaseInfo purchaseInfo, String issueCode, boolean isSubscription, boolean isOnePrice, ContentType contentType, boolean isDisney) {
        // Marks the price as not yet known, so callers can compare getPriceText against
        // PENDING_PRICE before showing it.
        this.priceText = PENDING_PRICE;
        this.purchaseInfo = purchaseInfo;
        this.subscription = isSubscription;
        this.title = purchaseInfo.getTitle();
        // The product ID serves as the purchase code unless setPurchaseCode overrides it.
        this.purchaseCode = this.purchaseInfo.getProductId();
        this.onePrice = isOnePrice;
        this.issueCode = issueCode;
        this.author = author;
        this.contentType = contentType;
        this.disney = isDisney;
    }

    public GooglePurchase() {
        // Only the pending marker is set here. purchaseInfo and every other field stay unset, and
        // purchaseInfo has no setter.
        this.priceText = PENDING_PRICE;
    }

    @Override
    public int getIssueCount() {
        return 1;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }

    public void setPurchaseCode(String purchaseCode) {
        this.purchaseCode = purchaseCode;
    }

    /** The result of the store price lookup. */
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String getAuthor() {
        return this.author;
    }

    @Override
    public ContentType getContentType() {
        return contentType;
    }

    @Override
    public String getCurrencyString() {
        return "";
    }

    @Override
    public List<Integer> getImageResources() {
        List<Integer> imagesResources = new ArrayList<>(1);
        imagesResources.add(AppResources.DrawableRes.googlePlayLogo);
        return imagesResources;
    }

    @Override
    public String getImageUrl() {
        return purchaseInfo.getImageUrl();
    }

    @Override
    public String getIssueCode() {
        return issueCode;
    }

    @Override
    public List<OthersLocalPaymentChannelInfo> getLocalPaymentInfos() {
        return new ArrayList<>();
    }

    @Override
    public float getPrice() {
        return price;
    }

    @Override
    public PriceItemType getPriceItemType() {
        if (onePrice) {
            return PriceItemType.INAPP_ONEPRICE;
        }
        else {
            return PriceItemType.INAPP;
        }
    }

    @Override
    public String getPriceText() {
        return priceText;
    }

    @Override
    public String getPurchaseCode() {
        return purchaseCode;
    }

    @Override
    public String getPurchaseMethod() {
        return "Google Play";
    }

    @Override
    public String getTextPromotion() {
        if (purchaseInfo.getPromotionText() == null || purchaseInfo.getPromotionText().isEmpty()) {
            return title;
        }
        else {
            return purchaseInfo.getPromotionText();
        }
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public taxIncludeInfo gettaxIncludeInfo() {
        return null;
    }

    @Override
    public boolean isDisney() {
        return disney;
    }

    @Override
    public boolean isSubscriptionIssues() {
        return subscription;
    }
}
