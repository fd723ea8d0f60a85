/*
 * Adapts one top-chart widget entry from a service response into a search result item. Each
 * constructor stores the entry and calls bindProduct, which copies the issue and head codes from
 * the entry's product, maps the product kind to a ContentType and resolves a localized kind label
 * from the widget's navigation hint through the application context. Most getters then read
 * straight from the stored entry. Price and price text keep placeholder values until setPrice or
 * setPriceText is called, and parentCode is only held for whoever sets it.
 */
package melnevex.libv3.ui.search.model;

import android.content.res.Resources;
import android.text.TextUtils;

import com.google.android.gms.common.util.CollectionUtils;

import config.AppConfig;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.AppResources;
import melnevex.libv3.servicev4.shop.topchart.TopchartWidgetJson;

public class TopchartWidgetItem implements SearchItem {

    /**
     * The service entry that most getters read from; it is fixed at construction.
     */
    private final TopchartWidgetJson.TopchartWidgetListInfo.TopchartWidgetInfo widgetInfo;
    private String parentCode;
    private ContentType contentType = ContentType.BOOK;
    private String navigationLabel = "book";
    private String headCode;
    private String issueCode;
    /**
     * -404 marks that no price has been set yet; getPrice reports this value as "N/A".
     */
    private float price = -404;
    private String priceText = "";

    public TopchartWidgetItem(TopchartWidgetJson.TopchartWidgetListInfo.TopchartWidgetInfo aItem) {
        issueCode = "";
        this.widgetInfo = aItem;
        bindProduct(aItem);
    }

    public TopchartWidgetItem(TopchartWidgetJson.TopchartWidgetListInfo.TopchartWidgetInfo aItem,
                              ContentType contentType) {
        this.contentType = ContentType.BOOK;
        navigationLabel = "book";
        issueCode = "";
        this.widgetInfo = aItem;
        this.contentType = contentType;
        bindProduct(aItem);
    }

    /**
     * Maps the widget's navigation hint, such as "book" or "audio", to a localized string
     * resource; any other hint is returned unchanged.
     */
    private String localizedKindLabel() {
        String base = widgetInfo.getNavigationHint();
        // Without a context there are no resources to read, so the raw hint is returned as the
        // label.
        if (AppConfig.getInstance().getContext() == null) {
            return base;
        }
        Resources r = AppConfig.getInstance().getContext().getResources();
        if (TextUtils.equals(base, "book")) {
            return r.getString(AppResources.StringIds.label_book);
        }
        if (TextUtils.equals(base, "magazine") ||
                TextUtils.equals(base, "magazine")) {
            return r.getString(AppResources.StringIds.label_magazine);
        }
        if (TextUtils.equals(base, "disney")) {
            return r.getString(AppResources.StringIds.label_disney);
        }
        if (TextUtils.equals(base, "audio")) {
            return r.getString(AppResources.StringIds.label_audio);
        }
        if (TextUtils.equals(base, "skilllane")) {
            return r.getString(AppResources.StringIds.label_course);
        }
        return base;
    }

    /**
     * Fills issueCode, headCode and contentType from the entry's product, then derives
     * navigationLabel, so all four are set before any getter runs.
     */
    private void bindProduct(TopchartWidgetJson.TopchartWidgetListInfo.TopchartWidgetInfo
                                     info) {
        String kind;
        // An entry without a product is treated as a course: both codes become empty strings and
        // the kind is forced to "skilllane", which maps to SKILLLANE below.
        if (info.getProduct() == null) {
            issueCode = "";
            headCode = "";
            kind = "skilllane";
        } else {
            kind = info.getProduct().getKind();
            issueCode = info.getProduct().getId();
            headCode = info.getProduct().getMagazineCode();
        }
        if (TextUtils.equals(kind, "book")) {
            contentType = ContentType.BOOK;
        } else if (TextUtils.equals(kind, "magazine") ||
                TextUtils.equals(kind, "magazine")) {
            contentType = ContentType.MAGAZINE;
        } else if (TextUtils.equals(kind, "disney")) {
            contentType = ContentType.DISNEYBOOK;
        } else if (TextUtils.equals(kind, "skilllane")) {
            contentType = ContentType.SKILLLANE;
        } else if (TextUtils.equals(kind, "audio")) {
            contentType = ContentType.AUDIO;
        } else {
            // Any kind not matched above, including null, falls back to MAGAZINE; for example a
            // kind of "newspaper" yields ContentType.MAGAZINE.
            contentType = ContentType.MAGAZINE;
        }
        // The label comes from the widget's navigation hint, not from the product kind used just
        // above.
        navigationLabel = localizedKindLabel();
    }

    @Override
    public ContentType getContentType() {
        return contentType;
    }

    @Override
    public String getLinkUrl() {
        return widgetInfo.getLinkUrl();
    }

    @Override
    public String getCoverUrl() {
        // No separate cover is given; the artwork is exposed through getImageUrl instead.
        return null;
    }

    @Override
    public String getSubtitle() {
        return "";
    }

    @Override
    public Object getData() {
        return widgetInfo;
    }

    @Override
    public String getDescription() {
        return widgetInfo.getDescription();
    }

    @Override
    public String getHeadCode() {
        return headCode;
    }

    @Override
    public String getImageUrl() {
        return widgetInfo.getImageUrl();
    }

    @Override
    public String getIssueCode() {
        return issueCode;
    }

    @Override
    public boolean isMatureContent() {
        return widgetInfo.isMatureContent();
    }

    @Override
    public boolean isSample() {
        return widgetInfo.isGetSample();
    }

    @Override
    public String getParentCode() {
        return parentCode;
    }

    @Override
    public int getPermission() {
        return -1;
    }

    /**
     * Returns the stored float as text: after setPrice(59.0f) this gives "59.0", and before any
     * call it gives "N/A".
     */
    @Override
    public String getPrice() {
        if (price == -404) return "N/A";
        return String.valueOf(price);
    }

    /**
     * The free flag wins over any stored text, so a free entry always reads "Free"; otherwise a
     * null or empty priceText gives "".
     */
    @Override
    public String getPriceText() {
        if (widgetInfo.isFree()) return "Free";
        return TextUtils.isEmpty(this.priceText) ? "" : this.priceText;
    }

    @Override
    public double getRate() {
        return widgetInfo.getRating();
    }

    @Override
    public String getTitle() {
        return widgetInfo.getTitle();
    }

    @Override
    public String getHighlightText() {
        return widgetInfo.getHighlightedText();
    }

    @Override
    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    @Override
    public void setPrice(float i) {
        this.price = i;
    }

    @Override
    public boolean isDisney() {
        return contentType.equals(ContentType.DISNEYBOOK);
    }


    /**
     * Uses only the first of the entry's other payment methods; a null or empty list gives "".
     */
    @Override
    public String getPaymentMethodCode() {
        if (widgetInfo != null &&
                widgetInfo.getOtherPaymentMethods() != null &&
                widgetInfo.getOtherPaymentMethods().size() != 0) {
            return widgetInfo.getOtherPaymentMethods().get(0).getMethodCode();
        }
        return "";
    }

    /**
     * Reads the product id from the same first payment method as getPaymentMethodCode; a null or
     * empty list gives "".
     */
    @Override
    public String getPaymentProductId() {
        if (!CollectionUtils.isEmpty(widgetInfo.getOtherPaymentMethods()) &&
                widgetInfo.getOtherPaymentMethods() != null &&
                widgetInfo.getOtherPaymentMethods().size() != 0) {
            return widgetInfo.getOtherPaymentMethods().get(0).getProductId();
        }
        return "";
    }

    @Override
    public void setPriceText(String text) {
        this.priceText = text;
    }

    @Override
    public String getHighlightColor() {
        return widgetInfo.getHighlightedColor();
    }

}
