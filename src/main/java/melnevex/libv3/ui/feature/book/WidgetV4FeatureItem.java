/*
 * Wraps a v4 widget service product as a SearchItem for feature and search lists. Display fields
 * come from the wrapped product, while price, price text and parent code are set from outside
 * through setters after construction. getIssueCode prefers the nested product's id and otherwise
 * pulls the id out of the link URL. The constructor's content type drives the title choice,
 * getContentType and isDisney.
 */
package melnevex.libv3.ui.feature.book;

import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.util.CollectionUtils;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.ui.search.model.SearchItem;

public class WidgetV4FeatureItem implements SearchItem {
    private final WidgetInfoServiceV4 product;
    private double rate;
    /**
     * -404 marks a price that was never set; getPrice shows "N/A" for it until setPrice is called.
     */
    private float price = -404;
    private int contentType;
    /**
     * Filled only through setPriceText; getPriceText uses it for items that are not free.
     */
    private String priceText = "";
    private String parentCode;

    /**
     * Unlike the other getters, getHeadCode, getIssueCode and getPaymentMethodCode check product
     * for null first; the rest dereference it directly.
     */
    public WidgetV4FeatureItem(WidgetInfoServiceV4 product, int contentType) {
        this.product = product;
        this.contentType = contentType;
    }

    @Override
    public String getHeadCode() {
        if (product != null && product.getProduct() != null) {
            return product.getProduct().getMagazineCode();
        } else {
            return "";
        }
    }

    /**
     * Returns the nested product's id when there is a nested product. Otherwise it uses the last
     * path segment of the link URL: for "a/b/X123?x=1" it takes the text between the last '/' and
     * the last '?', giving "X123", and for "a/b/X123" it takes everything after the last '/'. It
     * returns "" when there is no product or link, or when parsing throws.
     */
    @Override
    public String getIssueCode() {

        String url = "";
        try{
            if (product != null) {
                if (product.getProduct() != null) {
                    Log.d("20210514","WidgetV4FeatureItemInfo getIssueCode data.getProduct(): "+product.getProduct());
                    Log.d("20210514","WidgetV4FeatureItemInfo getIssueCode data.getProduct().getId(): "+product.getProduct().getId());
                    return product.getProduct().getId();
                } else if (product.getLinkUrl() != null) {
                    Log.d("20210514","WidgetV4FeatureItemInfo getIssueCode catch data.getLinkUrl(): "+product.getLinkUrl());
                    if (product.getLinkUrl().contains("?")) {
                        url = product.getLinkUrl();
                        return TextUtils.substring(url,
                                TextUtils.lastIndexOf(url, '/') + 1, TextUtils.lastIndexOf(url, '?'));

                    } else {
                        url = product.getLinkUrl();
                        url = TextUtils.substring(url,
                                TextUtils.lastIndexOf(url, '/') + 1, url.length());
                        return url;
                    }
                }
            }
        }

        catch (Exception e){
            Log.d("20210514","WidgetV4FeatureItemInfo getIssueCode catch data.getLinkUrl(): "+product.getLinkUrl());
            return "";
        }

        return url;
    }

    @Override
    public String getPrice() {
        // A set price is shown with String.valueOf(float), so 10 becomes "10.0".
        if (price == -404) {
            return "N/A";
        } else {
            return String.valueOf(price);
        }
    }

    @Override
    public String getPriceText() {
        // The free flag wins over any stored price text and gives "Free"; otherwise the value from
        // setPriceText is returned, or "" if none was set.
        if (product.isFree()) {
            return "Free";
        } else {
            if (TextUtils.isEmpty(priceText)) {
                return "";
            } else {
                return priceText;
            }
        }

    }

    /**
     * Books show the product title, magazines and newspapers show its description, and all other
     * types show the title.
     */
    @Override
    public String getTitle() {
        if (contentType == ContentType.BOOK.getIntValue()) {
            return this.product.getTitle();
        } else if (contentType == ContentType.MAGAZINE.getIntValue() || contentType == ContentType.NEWSPAPER.getIntValue()) {
            return this.product.getDescription();
        } else {
            return this.product.getTitle();
        }
    }

    @Override
    public String getPaymentMethodCode() {

        // Uses only the first alternative payment method, and returns "" when the list is null or
        // empty.
        if (product != null && product.getOtherPaymentMethods() != null && product.getOtherPaymentMethods().size() != 0) {
            return product.getOtherPaymentMethods().get(0).getMethodCode();
        } else {
            return "";
        }
    }

    @Override
    public String getPaymentProductId() {
        // CollectionUtils.isEmpty is true for both a null and an empty list, so a missing list
        // also returns "" here.
        if (CollectionUtils.isEmpty(product.getOtherPaymentMethods())) {
            return "";
        }
        if (product.getOtherPaymentMethods() != null && product.getOtherPaymentMethods().size() != 0) {
            return product.getOtherPaymentMethods().get(0).getProductId();
        } else {
            return "";
        }
    }

    @Override
    public String getLinkUrl() {
        return this.product.getLinkUrl();
    }

    @Override
    public boolean isMatureContent() {
        return product.isMatureContent();
    }

    @Override
    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    @Override
    public String getSubtitle() {
        return "";
    }

    @Override
    public boolean isSample() {
        // Every item of this type reports that a sample is available, whatever the product says.
        return true;
    }

    @Override
    public ContentType getContentType() {
        // The content type comes from the constructor argument, not from the product, and isDisney
        // uses the same value.
        return ContentType.parseType(contentType);
    }

    @Override
    public String getCoverUrl() {
        return this.product.getCoverUrl();
    }

    @Override
    public Object getData() {
        return this.product;
    }

    @Override
    public String getDescription() {
        return this.product.getDescription();

    }

    @Override
    public String getImageUrl() {
        return this.product.getImageUrl();
    }

    /**
     * Null until setParentCode is called.
     */
    @Override
    public String getParentCode() {
        return parentCode;
    }

    @Override
    public int getPermission() {
        return 0;
    }

    @Override
    public double getRate() {
        return rate;
    }

    @Override
    public String getHighlightText() {
        return this.product.getHighlightedText();
    }

    @Override
    public void setPrice(float price) {
        this.price = price;
    }

    @Override
    public boolean isDisney() {
        return ContentType.parseType(contentType).equals(ContentType.DISNEYBOOK);
    }

    @Override
    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }

    @Override
    public String getHighlightColor() {
        return product.getHighlightedColor();
    }
}
