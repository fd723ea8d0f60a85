/*
 * Describes a sandbox price option that reports itself like a free item: price 0, text "Free",
 * method "FREE", currency THB and type FREE. The title, image URL, purchase code, promotion text
 * and issue amount are read from SandboxPurchaseInfo on each call. The author, issue code, content
 * type and the subscription and Disney flags are fixed at construction, with the issue code and
 * content type held as final fields.
 */
package app.purchase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import melnevex.lib.data.services4.purchase.model.OthersLocalPaymentChannelInfo;
import melnevex.lib.data.services4.purchase.model.taxIncludeInfo;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.purchase.model.SandboxPurchaseInfo;

public class SandboxPurchase implements PriceOptionModel
{
    private String author;
    private SandboxPurchaseInfo purchaseInfo;
    private final String issueCode;
    private boolean subscription;
    private final ContentType contentType;
    private boolean disney;

    public SandboxPurchase(String author, SandboxPurchaseInfo purchaseInfo, String issueCode, boolean isSubscription, ContentType contentType, boolean isDisney) {
        this.purchaseInfo = purchaseInfo;
        this.subscription = isSubscription;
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

    @Override
    public String getTextPromotion() {
        if (purchaseInfo.getPromotionText() == null) {
            return purchaseInfo.getTitle();
        }
        else {
            return purchaseInfo.getPromotionText();
        }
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
    public String getTitle() {
        return purchaseInfo.getTitle();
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
