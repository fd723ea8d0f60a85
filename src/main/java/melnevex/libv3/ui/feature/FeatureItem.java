package melnevex.libv3.ui.feature;

import melnevex.lib.data.type.ContentType;

/**
 * An item shown in a feature, search or chart cell: the book, magazine, audio book or course it
 * stands for, with what the cell shows (cover, title, price, highlight stripe) and what its menu
 * and its tap need (link, sample, mature flag).
 */
public interface FeatureItem {

    String getIssueCode();

    String getHeadCode();

    ContentType getContentType();

    String getTitle();

    String getDescription();

    String getImageUrl();

    String getCoverUrl();

    String getPrice();

    String getPriceText();

    double getRate();

    /**
     * The membership level needed to read the item; 0 is free.
     */
    int getPermission();

    boolean isDisney();

    /**
     * The model the item wraps.
     */
    Object getData();

    /**
     * The link the item opens.
     */
    String getLinkUrl();

    boolean isMatureContent();

    /**
     * Whether a sample of the item can be read.
     */
    boolean isSample();

    /**
     * Text and colour of the highlight stripe over the cover.
     */
    String getHighlightText();

    String getHighlightColor();

    /**
     * Text added after the price.
     */
    String getSubtitle();
}
