/*
 * Describes a price option for payment methods other than Google Play. Most values are read
 * straight from the wrapped OthersPurchaseInfo on each call: price, price text, currency, purchase
 * code, method, title, tax info and payment channels. Only the author, issue code, content type
 * and the subscription and Disney flags are stored at construction. The payment method string
 * decides the logos: a method containing "AIS" gets one logo, and any other method gets three.
 */
package app.purchase;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.services4.purchase.model.OthersLocalPaymentChannelInfo;
import melnevex.lib.data.services4.purchase.model.taxIncludeInfo;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.AppResources;
import melnevex.libv3.servicev4.purchase.model.OthersPurchaseInfo;

public class OthersPurchase implements PriceOptionModel
{
    private String author;
    private OthersPurchaseInfo purchaseInfo;
    private String issueCode;
    private boolean subscription;
    private ContentType contentType;
    private boolean disney;

    public OthersPurchase(String author, OthersPurchaseInfo purchaseInfo, String issueCode, boolean isSubscription, ContentType contentType, boolean isDisney) {
        this.subscription = isSubscription;
        this.purchaseInfo = purchaseInfo;
        this.issueCode = issueCode;
        this.author = author;
        this.contentType = contentType;
        this.disney = isDisney;
    }

    @Override
    public List<Integer> getImageResources() {
        List<Integer> imagesResources;
        if (isAisPayment()) {
            imagesResources = new ArrayList<>(1);
            imagesResources.add(AppResources.DrawableRes.aisLogo);
        }
        else {
            imagesResources = new ArrayList<>(3);
            imagesResources.add(AppResources.DrawableRes.otherPaymentLogoPrimary);
            imagesResources.add(AppResources.DrawableRes.otherPaymentLogoSecondary);
            imagesResources.add(AppResources.DrawableRes.otherPaymentLogoTertiary);
        }
        return imagesResources;
    }

    @Override
    public int getIssueCount() {
        if (purchaseInfo.getIssueAmount() <= 0) {
            return 1;
        }
        else {
            return purchaseInfo.getIssueAmount();
        }
    }

    @Override
    public String getTextPromotion() {
        if (purchaseInfo.getPromotionText() == null) {
            return purchaseInfo.getTitle();
        }
        else {
            return purchaseInfo.getPromotionText();
        }
    }

    private int currencyToIndex(String currencyCode) {
        switch (currencyCode) {
            case "THB":
                return 0;
            case "USD":
                return 1;
            case "EUR":
                return 2;
            case "VND":
                return 3;
            case "PHP":
                return 4;
            default:
                return -1;
        }
    }

    public boolean isAisPayment() {
        // This is a case-sensitive substring test. A method containing "AIS" in upper case
        // matches; the same letters in lower case do not.
        return this.purchaseInfo.getMethod().contains("AIS");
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
        return purchaseInfo.getCurrencyCode();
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
        return purchaseInfo.getChannel();
    }

    @Override
    public float getPrice() {
        return purchaseInfo.getPrice();
    }

    @Override
    public PriceItemType getPriceItemType() {
        return PriceItemType.OTHERS;
    }

    @Override
    public String getPriceText() {
        return purchaseInfo.getPriceText();
    }

    @Override
    public String getPurchaseCode() {
        return purchaseInfo.getPurchaseCode();
    }

    @Override
    public String getPurchaseMethod() {
        return purchaseInfo.getMethod();
    }

    @Override
    public String getTitle() {
        return purchaseInfo.getTitle();
    }

    @Override
    public taxIncludeInfo gettaxIncludeInfo() {
        return purchaseInfo.getTaxInclude();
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
