/*
 * Implements PriceOptionModel by forwarding each getter to a delegate model, and adds an int type
 * tag that is fixed at construction. The subclasses shown pass a null delegate, override every
 * forwarding getter, and use tags 0 and 2. A plain WrappedItem needs a non-null delegate, or its
 * getters throw NullPointerException.
 */
package purchase.item;

import java.util.List;

import app.purchase.PriceOptionModel;
import melnevex.lib.data.services4.purchase.model.OthersLocalPaymentChannelInfo;
import melnevex.lib.data.services4.purchase.model.taxIncludeInfo;
import melnevex.lib.data.type.ContentType;

public class WrappedItem implements PriceOptionModel {
  private PriceOptionModel delegate;
  private int type;

  public int getType() {
    return type;
  }

  /**
   * Neither argument is checked. A null delegate fails only when a forwarding getter is first
   * called, not here.
   */
  public WrappedItem(int type,PriceOptionModel delegate) {
    this.type = type;
    this.delegate = delegate;
  }

  @Override
  public String getAuthor() {
    return delegate.getAuthor();
  }

  @Override
  public ContentType getContentType() {
    return delegate.getContentType();
  }

  @Override
  public String getCurrencyString() {
    return delegate.getCurrencyString();
  }

  @Override
  public List<Integer> getImageResources() {
    return delegate.getImageResources();
  }

  @Override
  public String getImageUrl() {
    return delegate.getImageUrl();
  }

  @Override
  public String getIssueCode() {
    return delegate.getIssueCode();
  }

  @Override
  public int getIssueCount() {
    return delegate.getIssueCount();
  }

  @Override
  public List<OthersLocalPaymentChannelInfo> getLocalPaymentInfos() {
    return delegate.getLocalPaymentInfos();
  }

  @Override
  public float getPrice() {
    return delegate.getPrice();
  }

  @Override
  public PriceItemType getPriceItemType() {
    return delegate.getPriceItemType();
  }

  @Override
  public String getPriceText() {
    return delegate.getPriceText();
  }

  @Override
  public String getPurchaseCode() {
    return delegate.getPurchaseCode();
  }

  @Override
  public String getPurchaseMethod() {
    return delegate.getPurchaseMethod();
  }

  @Override
  public String getTextPromotion() {
    return delegate.getTextPromotion();
  }

  @Override
  public String getTitle() {
    return delegate.getTitle();
  }

  @Override
  public taxIncludeInfo gettaxIncludeInfo() {
    return delegate.gettaxIncludeInfo();
  }

  @Override
  public boolean isDisney() {
    return delegate.isDisney();
  }

  @Override
  public boolean isSubscriptionIssues() {
    return delegate.isSubscriptionIssues();
  }
}
