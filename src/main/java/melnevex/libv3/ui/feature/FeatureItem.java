package melnevex.libv3.ui.feature;

import melnevex.lib.data.type.ContentType;

/**
 * An item shown in a feature, search or chart cell: the book, magazine, audio book or course it
 * stands for, with what the cell shows (cover, title, price, highlight stripe) and what its menu
 * and its tap need (link, sample, mature flag).
 * <p>
 * The implementations and the cells name several of these values in more than one way (the
 * highlight colour is getHighlightColor in one item and getHighlightedColor in another, the cells
 * read it as getStripperColor). Each value therefore has one chain of default methods: a name
 * hands on to the next until one is implemented, and the last ends with "none". An item
 * implements one name of each chain; the cells call the first.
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

    // The code the shop knows the item by.

    default String getCode() {
        return getIssueCode();
    }

    default String getId() {
        return getIssueCode();
    }

    /**
     * The title used as the label of a tracking event.
     */
    default String getLabel() {
        return getTitle();
    }

    // The link its detail page is opened with.

    default String getLink() {
        return getLinkUrl();
    }

    default String getKey() {
        return getLinkUrl();
    }

    default String getLinkUrl() {
        return getAudioUrl();
    }

    default String getAudioUrl() {
        return null;
    }

    // Whether the item is for adults only.

    default boolean isFreeContent() {
        return isMatureContent();
    }

    default boolean isMatureContent() {
        return isMature();
    }

    default boolean isMature() {
        return isFlagged();
    }

    default boolean isFlagged() {
        return false;
    }

    // Whether a sample can be read or heard; the item menu offers it.

    default boolean getWishlistStatus() {
        return isGetSample();
    }

    default boolean getStatus() {
        return isGetSample();
    }

    default boolean getEntryPoint() {
        return isGetSample();
    }

    default boolean getFlags() {
        return isGetSample();
    }

    default boolean getMenuType() {
        return isGetSample();
    }

    default boolean isGetSample() {
        return isSample();
    }

    default boolean isSample() {
        return isSampleAvailable();
    }

    default boolean isSampleAvailable() {
        return isAvailable();
    }

    default boolean isAvailable() {
        return false;
    }

    // The text and the colour name ("red", "blue", "yellow", "green") of the stripe across the
    // cover.

    default String getStripperText() {
        return getHighlightText();
    }

    default String getHighlightText() {
        return getHighlightedText();
    }

    default String getHighlightedText() {
        return null;
    }

    default String getStripperColor() {
        return getHighlightColor();
    }

    default String getHighlightColor() {
        return getHighlightedColor();
    }

    default String getHighlightedColor() {
        return getCategory();
    }

    default String getCategory() {
        return null;
    }

    // The line under the price: what is saved, or another short text.

    default String getSave() {
        return getSubtitle();
    }

    default String getSubtitle() {
        return getSecondaryText();
    }

    default String getSecondaryText() {
        return getCurrencySuffix();
    }

    default String getCurrencySuffix() {
        return getTag();
    }

    default String getTag() {
        return null;
    }
}
