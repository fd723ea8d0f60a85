/*
 * Wraps a PriceOptionAdapter.ProductType as a type-0 WrappedItem and hands the adapter back
 * through getAdapter. It carries no price data of its own: every PriceOptionModel getter returns
 * null, zero or false, so the adapter is its only payload.
 */
package purchase.item;

import java.util.List;

import melnevex.lib.data.services4.purchase.model.OthersLocalPaymentChannelInfo;
import melnevex.lib.data.services4.purchase.model.taxIncludeInfo;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.adapter.PriceOptionAdapter;

public class ProductTypeItem extends WrappedItem {
    @Override
    public int getType() {
        return 0;
    }

    public ProductTypeItem(PriceOptionAdapter.ProductType adapter){
        // Passes type 0 and a null delegate. Every forwarding getter of WrappedItem is overridden
        // below, so the null delegate is never dereferenced through them.
        super(0,null);
        this.adapter = adapter;
    }
    /**
     * This field has no initializer, so placing it after the constructor does not matter; the
     * constructor sets it.
     */
    private PriceOptionAdapter.ProductType adapter;

    public PriceOptionAdapter.ProductType getAdapter() {
        return adapter;
    }

    @Override
    public String getAuthor() {
        return null;
    }

    @Override
    public ContentType getContentType() {
        return null;
    }

    @Override
    public String getCurrencyString() {
        return null;
    }

    @Override
    public List<Integer> getImageResources() {
        return null;
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public String getIssueCode() {
        return null;
    }

    @Override
    public int getIssueCount() {
        return 0;
    }

    @Override
    public List<OthersLocalPaymentChannelInfo> getLocalPaymentInfos() {
        return null;
    }

    @Override
    public float getPrice() {
        return 0;
    }

    @Override
    public PriceItemType getPriceItemType() {
        return null;
    }

    @Override
    public String getPriceText() {
        return null;
    }

    @Override
    public String getPurchaseCode() {
        return null;
    }

    @Override
    public String getPurchaseMethod() {
        return null;
    }

    @Override
    public String getTextPromotion() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public taxIncludeInfo gettaxIncludeInfo() {
        return null;
    }

    @Override
    public boolean isSubscriptionIssues() {
        return false;
    }

    @Override
    public boolean isDisney() {
        return false;
    }
}
