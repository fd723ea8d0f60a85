package paymentlog;

import java.util.List;

import melnevex.lib.data.services4.purchase.model.OthersLocalPaymentChannelInfo;

/**
 * One entry of the payment log the debug screen lists: when it was logged and under which payment
 * name, and either the details of an à la carte item (the *Alacart getters, given by each kind of
 * log) or, for an auto-recurring subscription, the subscription's own fields.
 */
public abstract class BasePaymentLog {

    private String timeStamp;
    private String paymentName;
    private boolean autoRecurring;
    private String productCode;
    private String purchaseCode;
    private float price;
    private String priceCurrency;
    private String description;
    private int subscriptionLength;
    private String paymentUrl;

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setPaymentName(String paymentName) {
        this.paymentName = paymentName;
    }

    /** True for a subscription, which is shown with the subscription fields. */
    public boolean isAutoRecurring() {
        return autoRecurring;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getPurchaseCode() {
        return purchaseCode;
    }

    public float getPrice() {
        return price;
    }

    public String getPriceCurrency() {
        return priceCurrency;
    }

    public String getDescription() {
        return description;
    }

    public int getSubscriptionLength() {
        return subscriptionLength;
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }

    public abstract String getAuthorAlacart();

    public abstract String getCoverUrlAlacart();

    public abstract String getCurrencyStringAlacart();

    public abstract String getHeadCodeAlacart();

    public abstract String getIssueCodeAlacart();

    public abstract int getIssueCountAlacart();

    public abstract List<OthersLocalPaymentChannelInfo> getLocalPaymentInfoAlacart();

    public abstract int getMagazineIssueTypeAlacart();

    public abstract String getMagazineNameAlacart();

    public abstract String getPayProductTypeAlacart();

    public abstract float getPriceAlacart();

    public abstract String getPurchaseCodeAlacart();

    public abstract String getPurchaseLogoAlacart();

    public abstract String getPurchaseMethodAlacart();

    public abstract String getTextDescriptionAlacart();

    public abstract String getTimeStampAlacart();
}
