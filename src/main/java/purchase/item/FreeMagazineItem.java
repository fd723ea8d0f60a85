/*
 * Adapts an ObMeFreeInfo into the PriceOptionModel shape that WrappedItem exposes, so a free
 * magazine can sit in the same list as priced entries. Title, author, cover URL and issue code are
 * read from info on every call, and the author comes from the magazine name. The content type and
 * disney flag are fixed by the constructor. Every pricing and payment getter returns a constant:
 * zero for price and issue count, false for subscription, and null for the rest.
 */
package purchase.item;

import java.util.List;

import melnevex.lib.data.services4.purchase.model.OthersLocalPaymentChannelInfo;
import melnevex.lib.data.services4.purchase.model.taxIncludeInfo;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.service.shop.ObMeFreeInfo;

public class FreeMagazineItem extends WrappedItem {
  private ObMeFreeInfo info;
  private ContentType contentType;
  private boolean disney;
  public FreeMagazineItem(ObMeFreeInfo info, ContentType contentType, boolean disney) {
    // Passes type 2 and a null delegate. Each forwarding getter of WrappedItem is overridden
    // below, so none of them runs. A getter added to WrappedItem without an override here would
    // throw NullPointerException.
    super(2,null);
    this.info = info;
    this.contentType = contentType;
    this.disney = disney;
  }
  @Override
  public int getType() {
    return 2;
  }

  public ObMeFreeInfo getInfo() {
    return info;
  }

  @Override
  public String getAuthor() {
    return info.getMagazineName();
  }

  @Override
  public ContentType getContentType() {
    return contentType;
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
    return info.getCoverImageUrl();
  }

  @Override
  public String getIssueCode() {
    return info.getCode();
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
    return info.getTitle();
  }

  @Override
  public taxIncludeInfo gettaxIncludeInfo() {
    return null;
  }

  @Override
  public boolean isDisney() {
    return disney;
  }

  @Override
  public boolean isSubscriptionIssues() {
    return false;
  }
}
