/*
 * Presents a SearchResult as a SearchItem. Title, description, codes, image URL and the flagged
 * state pass through from the result, while price, rating, permission, highlight and payment
 * getters answer with fixed empty, zero or null values. Only parentCode can change after
 * construction, and the price setters ignore their input.
 */
package search.model;

import result.SearchResult;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.ui.search.model.SearchItem;

/**
 * Adapts a search result to a {@link SearchItem}.
 */
public class WrappedSearchItem implements SearchItem {
  /**
   * Null until setParentCode is called; it does not come from the search result.
   */
  private String parentCode;
  private SearchResult data;
  private ContentType contentType;

  public WrappedSearchItem(SearchResult data, ContentType contentType) {
    this.data = data;
    this.contentType = contentType;
  }

  /**
   * The link URL is the result's label.
   */
  @Override public String getLinkUrl() {
    return data.getLabel();
  }

  @Override public boolean isMatureContent() {
    return data.isFlagged();
  }

  @Override public void setParentCode(String parentCode) {
    this.parentCode = parentCode;
  }

  @Override public String getSubtitle() {
    return "";
  }

  /**
   * Every wrapped item reports itself as a sample.
   */
  @Override public boolean isSample() {
    return true;
  }

  @Override public ContentType getContentType() {
    return contentType;
  }

  @Override public String getCoverUrl() {
    return null;
  }

  @Override public String getDescription() {
    return data.getDescription();
  }

  @Override public String getHeadCode() {
    return data.getHeadCode();
  }

  @Override public String getImageUrl() {
    return data.getImageUrl();
  }

  @Override public String getIssueCode() {
    return data.getCode();
  }

  @Override public String getParentCode() {
    return parentCode;
  }

  @Override public int getPermission() {
    return 0;
  }

  @Override public String getPrice() {
    return "";
  }

  @Override public String getPriceText() {
    return "";
  }

  @Override public double getRate() {
    return 0;
  }

  @Override public String getTitle() {
    return data.getTitle();
  }

  @Override public String getHighlightColor() {
    return "";
  }

  @Override public boolean isDisney() {
    // Requires a non-null contentType, since equals is called on it.
    return contentType.equals(ContentType.DISNEYBOOK);
  }

  @SuppressWarnings("RedundantMethodOverride")
  @Override public void setPrice(float price) {
    // nothing change
  }

  @Override public String getPaymentMethodCode() {
    return null;
  }

  @Override public String getPaymentProductId() {
    return "";
  }

  @SuppressWarnings("RedundantMethodOverride")
  @Override public void setPriceText(String priceText) {
    // nothing change
  }

  @Override public String getHighlightText() {
    return "";
  }

  /**
   * Returns the wrapped result itself, so changes made through it show in this item.
   */
  @Override public SearchResult getData() {
    return data;
  }
}
