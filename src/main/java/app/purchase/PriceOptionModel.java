/*
 * Common view of one way to buy an issue, implemented by the free, sandbox, Google Play and
 * other-payment option classes. It extends Serializable, so implementations can be passed in
 * serialized form. PriceItemType tags each option with a short string label.
 */
package app.purchase;

import java.io.Serializable;
import java.util.List;

import melnevex.lib.data.services4.purchase.model.OthersLocalPaymentChannelInfo;
import melnevex.lib.data.services4.purchase.model.taxIncludeInfo;
import melnevex.lib.data.type.ContentType;

public interface PriceOptionModel extends Serializable
{
    /**
     * Placeholder price text that GooglePurchase holds until setPriceText stores a real value.
     */
    String PENDING_PRICE = "PENDINGPRICE";

    /**
     * Each constant carries a string label that toString returns. For example, INAPP_ONEPRICE
     * gives "inapponeprice" and CUSTOM_ALREADYBUY gives "alreadybuy".
     */
    enum PriceItemType implements Serializable {
        FREE("free"),
        OTHERS("other"),
        INAPP_ONEPRICE("inapponeprice"),
        GOOGLE_ONEPRICE("googleOnePrice"),
        GOOGLE("google"),
        INAPP("inapp"),
        CUSTOM_ALREADYBUY("alreadybuy");
        private String label;

        PriceItemType(String str) {
            label = str;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * The four implementations here all return at least 1, treating a non-positive issue amount as
     * one issue.
     */
    int getIssueCount();

    String getAuthor();

    ContentType getContentType();

    String getCurrencyString();

    List<Integer> getImageResources();

    String getImageUrl();

    String getIssueCode();

    List<OthersLocalPaymentChannelInfo> getLocalPaymentInfos();

    float getPrice();

    PriceItemType getPriceItemType();

    String getPriceText();

    String getPurchaseCode();

    String getPurchaseMethod();

    String getTextPromotion();

    String getTitle();

    taxIncludeInfo gettaxIncludeInfo();

    boolean isDisney();

    boolean isSubscriptionIssues();
}
