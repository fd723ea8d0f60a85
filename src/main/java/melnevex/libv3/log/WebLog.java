/*
 * Holds one shopping-cart item's purchase details as a payment log entry and exposes them through
 * the HelpShiftDebug getters. The cart-item constructor copies each item value and the timestamp.
 * The other constructors leave most fields null or zero. The timestamp and header getters replace
 * empty values with defaults and store them, so later reads return the replacement.
 */
package melnevex.libv3.log;

import android.text.TextUtils;

import java.util.List;

import melnevex.lib.data.interfaces.HelpShiftDebug;
import melnevex.lib.data.services4.purchase.model.OthersLocalPaymentChannelInfo;
import melnevex.libv3.ui.base.dialog.ShoppingCartDialog;

import paymentlog.BasePaymentLog;

public class WebLog extends BasePaymentLog implements HelpShiftDebug {
   /**
    * Starts as "" rather than null, so any constructor that does not set it leaves the getter to
    * supply the fixed default.
    */
   private String timeStampWebLog = "";
   private String mAuthor;
   private String mCoverUrl;
   private String mCurrencyString;
   private String mHeadCode;
   private String mIssueCode;
   private int mIssueCount;
   private List<OthersLocalPaymentChannelInfo> mLocalPaymentInfo;
   private int mMagazineIssueType;
   private String mMagazineName;
   private String mPayProductType;
   private float mPrice;
   private String mPurchaseCode;
   private String mPurchaseLogo;
   private String mPurchaseMethod;
   private String mTextDescription;

   public WebLog() {
   }

   /**
    * Reads each item value once at construction; the channel list is kept as the item returned it,
    * with no copy made here.
    */
   public WebLog(ShoppingCartDialog.CartItem item, String timeStampWebLog) {
      this.mCurrencyString = item.getCurrencyString();
      this.mPrice = item.getPrice();
      this.mPurchaseCode = item.getPurchaseCode();
      this.mTextDescription = item.getTextDescription();
      this.mCoverUrl = item.getCoverUrl();
      this.mPurchaseLogo = item.getPurchaseLogo();
      this.mMagazineName = item.getMagazineName();
      this.mAuthor = item.getAuthor();
      this.mHeadCode = item.getHeadCode();
      this.mIssueCode = item.getIssueCode();
      this.mMagazineIssueType = item.getMagazineIssueType();
      this.mPurchaseMethod = item.getPurchaseMethod();
      this.mPayProductType = item.getPayProductType();
      this.mIssueCount = item.getIssueCount();
      this.mLocalPaymentInfo = item.getLocalPaymentChannels();
      this.timeStampWebLog = timeStampWebLog;
      // Keeps the base log's timestamp in step with the local one that getTimeStampAlacart reads.
      super.setTimeStamp(timeStampWebLog);
   }

   /**
    * Only the header code is set, and it also becomes the base payment name; every other getter
    * returns null or zero, and the timestamp getter falls back to its default.
    */
   public WebLog(String mHeadCode) {
      super.setPaymentName(mHeadCode);
      this.mHeadCode = mHeadCode;
   }

   @Override
   public String getAuthorAlacart() {
      return this.mAuthor;
   }

   @Override
   public String getCoverUrlAlacart() {
      return this.mCoverUrl;
   }

   @Override
   public String getCurrencyStringAlacart() {
      return this.mCurrencyString;
   }

   @Override
   public String getHeadCodeAlacart() {
      return this.mHeadCode;
   }

   @Override
   public String getIssueCodeAlacart() {
      return this.mIssueCode;
   }

   @Override
   public int getIssueCountAlacart() {
      return this.mIssueCount;
   }

   @Override
   public List<OthersLocalPaymentChannelInfo> getLocalPaymentInfoAlacart() {
      return this.mLocalPaymentInfo;
   }

   @Override
   public int getMagazineIssueTypeAlacart() {
      return this.mMagazineIssueType;
   }

   @Override
   public String getMagazineNameAlacart() {
      return this.mMagazineName;
   }

   @Override
   public String getPayProductTypeAlacart() {
      return this.mPayProductType;
   }

   @Override
   public float getPriceAlacart() {
      return this.mPrice;
   }

   @Override
   public String getPurchaseCodeAlacart() {
      return this.mPurchaseCode;
   }

   @Override
   public String getPurchaseLogoAlacart() {
      return this.mPurchaseLogo;
   }

   @Override
   public String getPurchaseMethodAlacart() {
      return this.mPurchaseMethod;
   }

   @Override
   public String getTextDescriptionAlacart() {
      return this.mTextDescription;
   }

   @Override
   public String getTimeStampAlacart() {
      // TextUtils.isEmpty covers both null and ""; for example, the no-arg constructor's ""
      // becomes the fixed default, which is then kept for every later call.
      if (TextUtils.isEmpty(this.timeStampWebLog)) {
         this.timeStampWebLog = "2010-03-01T00:00:00Z";
      }

      return this.timeStampWebLog;
   }

   @Override
   public String getTitleHeader() {
      // This writes into mHeadCode, so once an empty header code has been read here,
      // getHeadCodeAlacart also returns "Unknown" instead of null.
      if (TextUtils.isEmpty(this.mHeadCode)) {
         this.mHeadCode = "Unknown";
      }

      return this.mHeadCode;
   }
}
