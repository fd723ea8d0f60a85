/*
 * Wraps a SearchShopWidgetInfo as an audio search item that also carries a selection flag. The
 * constructor copies the product id into the issue code, and getLinkUrl appends it to an audio
 * path. Text, image, highlight, sample, free and payment fields are read from the wrapped info on
 * each call. Parent code, price, price text and the selection flag are stored here by their
 * setters.
 */
package melnevex.libv3.ui.search.model;

import android.text.TextUtils;

import com.google.android.gms.common.util.CollectionUtils;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.property.StorageUtil;
import melnevex.libv3.servicev4.shop.search.model.SearchShopWidgetInfo;

public class SelectableShopWidgetItem implements SelectableSearchItem {
    private final SearchShopWidgetInfo info;
    private String parentCode;
    private boolean selected = false;
    private String priceText = "";
    // -404 marks a price that has not been set
    private float price = -404.0f;
    private String issueCode = "";

    public SelectableShopWidgetItem(SearchShopWidgetInfo info) {
        this.info = info;
        // initIssueCode dereferences info.getProduct(), so an info without a product throws
        // NullPointerException here.
        initIssueCode(info);
    }

    @Override
    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    @Override
    public String getHeadCode() {
        return "";
    }

    @Override
    public String getSubtitle() {
        return "";
    }

    @Override
    public boolean isSample() {
        return info.isGetSample();
    }

    @Override
    public ContentType getContentType() {
        // Content type is fixed at AUDIO whatever kind the wrapped product reports.
        return ContentType.AUDIO;
    }

    @Override
    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }

    @Override
    public boolean isMatureContent() {
        return info.isMatureContent();
    }

    @Override
    public boolean isDisney() {
        return false;
    }

    @Override
    public String getHighlightText() {
        return info.getHighlightedText();
    }

    @Override
    public String getHighlightColor(){
        return info.getHighlightedColor();
    }

    @Override
    public String getCoverUrl() {
        return null;
    }

    @Override
    public Object getData() {
        return info;
    }

    @Override
    public String getDescription() {
        return info.getDescription();
    }

    @Override
    public String getImageUrl() {
        return info.getImageUrl();
    }

    @Override
    public String getIssueCode() {
        return issueCode;
    }

    private void initIssueCode(SearchShopWidgetInfo info) {
        issueCode = info.getProduct().getId();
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
        // Only the first alternative payment method's product id is used, and a null or empty list
        // gives "".
        return CollectionUtils.isEmpty(info.getOtherPaymentMethods()) ? "" : info.getOtherPaymentMethods().get(0).getProductId();
    }

    @Override
    public String getPaymentMethodCode() {
        // Applies the same first-entry rule as getPaymentProductId but returns the method code.
        return (info == null || info.getOtherPaymentMethods() == null || info.getOtherPaymentMethods().size() == 0) ? "" :  info.getOtherPaymentMethods().get(0).getMethodCode();
    }

    @Override
    public String getLinkUrl() {
        // With a product id of "p1", this yields "/app/<folderName>/audio/p1".
        return  "/app/".concat(StorageUtil.folderName).concat("/audio/").concat(getIssueCode());
    }

    @Override
    public String getPrice() {
        // Unlike ShopWidgetSearchItem, an unset price reads as "0" rather than "N/A"; a stored
        // price is formatted by String.valueOf.
        return this.price == -404.0f ? String.valueOf(0) : String.valueOf(this.price);
    }

    @Override
    public String getPriceText() {
        // The free flag overrides any stored price text, and null or empty text becomes "".
        if (info.isFree())
            return "Free";
        return TextUtils.isEmpty(priceText) ? "" : priceText;
    }

    @Override
    public double getRate() {
        return 0;
    }

    @Override
    public String getTitle() {
        return info.getTitle();
    }

    @Override
    public void setPrice(float price) {
        this.price = price;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
