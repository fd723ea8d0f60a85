/*
 * Adapts an AudioBookInfo to the SearchItem contract so audiobooks can appear in search results.
 * Title, description, image, mature flag, free flag, currency and payment details are read from
 * the wrapped object on each call. Parent code, price and price text are stored on this item by
 * their setters. Content type is always AUDIO and permission is -1, while several display fields
 * return fixed empty or null values.
 */
package melnevex.libv3.ui.search.model;

import android.text.TextUtils;

import app.feed.model.AudioBookInfo;
import com.google.android.gms.common.util.CollectionUtils;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.property.StorageUtil;

public class AudioSearchItem implements SearchItem {
    private AudioBookInfo item;
    private String parentCode;
    private String priceText = "";
    // -404 marks a price that has not been set
    private float price = -404.0f;
    private String issueCode = "";
    private boolean selected = false;

    public AudioSearchItem(AudioBookInfo item) {
        this.item = item;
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
        return false;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.AUDIO;
    }

    @Override
    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }

    @Override
    public String getCoverUrl() {
        return null;
    }

    @Override
    public Object getData() {
        return item;
    }

    @Override
    public String getDescription() {
        return item.getDescription();
    }

    @Override
    public String getHeadCode() {
        return "";
    }

    @Override
    public String getImageUrl() {
        return item.getImageUrl();
    }

    @Override
    public String getIssueCode() {
        return issueCode;
    }

    @Override
    public String getParentCode() {
        return parentCode;
    }

    @Override
    public int getPermission() {
        return -1;
    }

    @Override
    public String getPaymentProductId(){
        // Only the first alternative payment method is used, and a null or empty list yields an
        // empty string.
        return  CollectionUtils.isEmpty(item.getOtherPaymentMethodInfoList()) ? "" : item.getOtherPaymentMethodInfoList().get(0).getProductId();
    }

    @Override
    public String getPaymentMethodCode() {
        // Applies the same first-entry rule as getPaymentProductId but returns the method id, and
        // also gives "" when the wrapped item is null.
        return (item == null || item.getOtherPaymentMethodInfoList() == null || item.getOtherPaymentMethodInfoList().size() == 0) ? "" :  item.getOtherPaymentMethodInfoList().get(0).getPaymentMethodId();
    }

    @Override
    public String getLinkUrl() {
        // Builds "/app/<folderName>/audio/<issueCode>" from the shared storage folder name and
        // this item's issue code.
        return  "/app/".concat(StorageUtil.folderName).concat("/audio/").concat(getIssueCode());
    }

    @Override
    public String getPrice() {
        // Returns "0" until setPrice stores a real value; after that String.valueOf formats the
        // float, so 12.5f gives "12.5" and 10f gives "10.0".
        return this.price == -404.0f ? String.valueOf(0) : String.valueOf(this.price);
    }

    @Override
    public String getPriceText() {
        // A free book shows "Free" whatever price text was stored; otherwise a null or empty text
        // becomes "".
        if (item.isFree())
            return "Free";
        return TextUtils.isEmpty(priceText) ? "" : priceText;
    }

    @Override
    public double getRate() {
        return 0;
    }

    @Override
    public String getTitle() {
        return item.getTitle();
    }

    @Override
    public void setPrice(float price) {
        this.price = price;
    }

    public int getCurrencyIndex() {
        // Maps the currency code to a fixed index from 0 to 4, so "USD" gives 1, and any other
        // code gives -1. A null currency throws NullPointerException because a String switch
        // dereferences its value.
        switch (item.getCurrency()) {
            case "THB": return 0;
            case "USD": return 1;
            case "EUR": return 2;
            case "VND": return 3;
            case "PHP": return 4;
            default: return -1;
        }
    }

    @Override
    public boolean isMatureContent() {
        return item.isMatureContent();
    }

    @Override
    public boolean isDisney() {
        return false;
    }

    @Override
    public String getHighlightText() {
        return "";
    }

    @Override
    public String getHighlightColor(){
        return null;
    }
}
