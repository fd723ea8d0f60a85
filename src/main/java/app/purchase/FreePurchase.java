/*
 * Describes a zero-cost price option with price 0, text "Free", method "FREE", currency THB and
 * type FREE. The title is copied from the wrapped FreePurchaseInfo at construction, and the image
 * URL, issue amount and purchase code are read from it on each call. Author, issue code, content
 * type and the subscription and Disney flags are passed in at construction. The no-argument
 * constructor leaves every field unset, so any method that reads purchaseInfo needs an object
 * built by the full constructor.
 */
package app.purchase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import melnevex.lib.data.services4.purchase.model.OthersLocalPaymentChannelInfo;
import melnevex.lib.data.services4.purchase.model.taxIncludeInfo;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.purchase.model.FreePurchaseInfo;

public class FreePurchase implements PriceOptionModel
{
    private String author;
    private FreePurchaseInfo purchaseInfo;
    private String issueCode;
    private String title;
    private boolean subscription;
    private ContentType contentType;
    private boolean disney;

    /**
     * The title is copied from purchaseInfo once, so later changes go through setTitle, not the
     * info object. purchaseInfo must be non-null here.
     */
    public FreePurchase(String author, FreePurchaseInfo purchaseInfo, String issueCode, boolean isSubscription, ContentType contentType, boolean isDisney) {
        this.purchaseInfo = purchaseInfo;
        this.subscription = isSubscription;
        this.title = purchaseInfo.getTitle();
        this.issueCode = issueCode;
        this.author = author;
        this.contentType = contentType;
        this.disney = isDisney;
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

    public FreePurchase() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getAuthor() {
        return this.author;
    }

    @Override
    public ContentType getContentType() {
        return this.contentType;
    }

    @Override
    public String getCurrencyString() {
        return "THB";
    }

    @Override
    public List<Integer> getImageResources() {
        return Collections.emptyList();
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
        return 0f;
    }

    @Override
    public PriceItemType getPriceItemType() {
        return PriceItemType.FREE;
    }

    @Override
    public String getPriceText() {
        return "Free";
    }

    @Override
    public String getPurchaseCode() {
        return purchaseInfo.getPurchaseCode();
    }

    @Override
    public String getPurchaseMethod() {
        return "FREE";
    }

    @Override
    public String getTextPromotion() {
        return title;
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
