/*
 * Wraps a SearchShopWidgetInfo as a search item whose content type and link depend on the product
 * and the navigation hint. The constructor runs initProduct, which copies the product's id and
 * magazine code, maps the product kind to a ContentType and sets urlType to a localized label from
 * getNavigationLabel. getLinkUrl then combines urlType with the issue code, or uses the info's own
 * link for SKILLLANE hints. Parent code, price and price text are stored by their setters, and the
 * other fields are read from the info on each call. The static createWithTitle builds a separate
 * item that carries only a title.
 */
package melnevex.libv3.ui.search.model;

import android.content.res.Resources;
import android.text.TextUtils;

import java.io.Serializable;

import config.AppConfig;
import com.google.android.gms.common.util.CollectionUtils;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.service.ServiceUrls;
import melnevex.libv3.R;
import melnevex.libv3.servicev4.shop.search.model.SearchShopWidgetInfo;

public class ShopWidgetSearchItem implements SearchItem, Serializable {
    private final SearchShopWidgetInfo info;
    private String parentCode;
    // -404 marks a price that has not been set
    private float price = -404.0f;
    private String priceText = "";
    private String issueCode = "";
    private String headCode = "";
    /**
     * This is only a default: initProduct replaces it in every branch, so it is never null after
     * construction.
     */
    private ContentType contentType = ContentType.BOOK;
    /**
     * Overwritten by initProduct with the navigation label, so the "book" default never reaches
     * getLinkUrl.
     */
    private String urlType = "book";

    public ShopWidgetSearchItem(SearchShopWidgetInfo info) {
        this.info = info;
        // Needs the application context from AppConfig, because initProduct reads string resources
        // through getNavigationLabel.
        initProduct(info);
    }

    @Override
    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    @Override
    public String getHeadCode() {
        return this.headCode;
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
        return this.contentType;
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
        // contentType is always assigned during construction, so equals is never called on null
        // here.
        return this.contentType.equals(ContentType.DISNEYBOOK);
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

    private void initProduct(SearchShopWidgetInfo info) {
        String contentType = "";
        // A missing product is treated as a SKILLLANE item with empty issue and head codes.
        if (info.getProduct() == null) {
            this.issueCode = "";
            this.headCode = "";
            contentType = SearchShopWidgetInfo.TYPE_NAVIGATION_SKILLLANE;
        }
        else {
            contentType = info.getProduct().getKind();
            this.issueCode = info.getProduct().getId();
            this.headCode = info.getProduct().getMagazineCode();
        }
        // The book kind maps to BOOK, and the magazine, newspaper and magazine-issue kinds map to
        // MAGAZINE. The Disney kind maps to DISNEYBOOK, and SKILLLANE maps to SKILLLANE. Any other
        // kind, including null, falls back to MAGAZINE, because TextUtils.equals treats null and
        // text as different.
        if (TextUtils.equals(contentType, SearchShopWidgetInfo.TYPE_NAVIGATION_BOOK))
            this.contentType = ContentType.BOOK;
        else if (TextUtils.equals(contentType, SearchShopWidgetInfo.TYPE_NAVIGATION_MAGAZINE) || TextUtils.equals(contentType, SearchShopWidgetInfo.TYPE_NAVIGATION_NEWSPAPER) || TextUtils.equals(contentType, SearchShopWidgetInfo.TYPE_NAVIGATION_MAGAZINEISSUE)) {
            this.contentType = ContentType.MAGAZINE;
        }
        else if (TextUtils.equals(contentType, SearchShopWidgetInfo.TYPE_NAVIGATION_DISNEY))
            this.contentType = ContentType.DISNEYBOOK;
        else if (TextUtils.equals(contentType, SearchShopWidgetInfo.TYPE_NAVIGATION_SKILLLANE))
            this.contentType = ContentType.SKILLLANE;
        else
            this.contentType = ContentType.MAGAZINE;
        // urlType comes from the navigation hint rather than the product kind, so the two can
        // disagree for the same item.
        this.urlType = getNavigationLabel();
    }

    private String getNavigationLabel() {
        // Book, magazine or newspaper, Disney, audio and SKILLLANE hints are each replaced by
        // their localized string. Any other hint, including magazine issue, is returned unchanged.
        // A null hint stays null, and String.concat in getLinkUrl then throws
        // NullPointerException.
        String navigationType = info.getNavigationHint();
        // Resources come from the global application context; this method runs once per item, from
        // initProduct during construction.
        Resources resource = AppConfig.getInstance().getContext().getResources();
        if (TextUtils.equals(navigationType, SearchShopWidgetInfo.TYPE_NAVIGATION_BOOK))
            navigationType = resource.getString(R.string.shop_book);
        else if (TextUtils.equals(navigationType, SearchShopWidgetInfo.TYPE_NAVIGATION_MAGAZINE) || TextUtils.equals(navigationType, SearchShopWidgetInfo.TYPE_NAVIGATION_NEWSPAPER))
            navigationType = resource.getString(R.string.shop_magazine_newspaper);
        else if (TextUtils.equals(navigationType, SearchShopWidgetInfo.TYPE_NAVIGATION_DISNEY))
            navigationType = resource.getString(R.string.shop_disney_book);
        else if (TextUtils.equals(navigationType, SearchShopWidgetInfo.TYPE_NAVIGATION_AUDIO))
            navigationType = resource.getString(R.string.shop_audio);
        else if (TextUtils.equals(navigationType, SearchShopWidgetInfo.TYPE_NAVIGATION_SKILLLANE))
            navigationType = resource.getString(R.string.shop_widget_skilllane);
        return navigationType;
    }

    @Override
    public String getParentCode() {
        return parentCode;
    }

    @Override
    public int getPermission() {
        // Permission is fixed at 0 for every shop widget item.
        return 0;
    }

    @Override
    public String getPaymentProductId(){
        // Only the first alternative payment method is used, and a null or empty list gives "".
        return CollectionUtils.isEmpty(info.getOtherPaymentMethods()) ? "" : info.getOtherPaymentMethods().get(0).getProductId();
    }

    @Override
    public String getPaymentMethodCode() {
        // Applies the same first-entry rule as getPaymentProductId but returns the method code,
        // and also gives "" when info is null.
        return (info == null || info.getOtherPaymentMethods() == null || info.getOtherPaymentMethods().size() == 0) ? "" :  info.getOtherPaymentMethods().get(0).getMethodCode();
    }

    @Override
    public String getLinkUrl() {
        // A SKILLLANE hint with a link returns that link. A SKILLLANE hint without a link builds a
        // course URL from the product id, which is empty if there is no product. Any other hint gives
        // "<appKey>://shop/<urlType>/issue?id=<issueCode>".
        if (TextUtils.isEmpty(info.getLinkUrl()) || !TextUtils.equals(info.getNavigationHint(), SearchShopWidgetInfo.TYPE_NAVIGATION_SKILLLANE))
            return TextUtils.equals(info.getNavigationHint(), SearchShopWidgetInfo.TYPE_NAVIGATION_SKILLLANE) ? ServiceUrls.getShopV4ServiceDevUrl() + "app/" + StorageUtil.folderName + "/skilllane/course/"+this.getIssueCode() : StorageUtil.appKey.concat("://shop/").concat(this.urlType).concat("/issue?id=").concat(this.getIssueCode());
        else
            return info.getLinkUrl();
    }

    @Override
    public String getPrice() {
        // An unset price reads as "N/A"; a stored price such as 9.99f is formatted by
        // String.valueOf as "9.99".
        return this.price == -404.0f ? "N/A" : String.valueOf(this.price);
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

    /**
     * Builds a stand-alone SearchItem that reports only the given title. Its content type is NONE,
     * permission is -1, rate is 0 and both flags are false. Every other getter returns null, and
     * its setters store nothing.
     */
    public static SearchItem createWithTitle(String title) {
        return new SearchItem() {
            @Override
            public String getLinkUrl() {
                return null;
            }

            @Override
            public boolean isMatureContent() {
                return false;
            }

            @Override
            public void setParentCode(String parentCode) {

            }

            @Override
            public String getSubtitle() {
                return null;
            }

            @Override
            public boolean isSample() {
                return false;
            }

            @Override
            public ContentType getContentType() {
                return ContentType.NONE;
            }

            @Override
            public void setPriceText(String priceText) {

            }

            @Override
            public String getCoverUrl() {
                return null;
            }

            @Override
            public Object getData() {
                return null;
            }

            @Override
            public String getDescription() {
                return null;
            }

            @Override
            public String getHeadCode() {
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
            public String getParentCode() {
                return null;
            }

            @Override
            public int getPermission() {
                return -1;
            }

            @Override
            public String getPrice() {
                return null;
            }

            @Override
            public String getPriceText() {
                return null;
            }

            @Override
            public double getRate() {
                return 0;
            }

            @Override
            public String getTitle() {
                return title;
            }

            @Override
            public void setPrice(float price) {

            }

            @Override
            public boolean isDisney() {
                return false;
            }

            @Override
            public String getHighlightText() {
                return null;
            }

            @Override
            public String getHighlightColor() {
                return null;
            }

            @Override
            public String getPaymentProductId(){
                return null;
            }

            @Override
            public String getPaymentMethodCode() {
                return null;
            }
        };
    }
}
