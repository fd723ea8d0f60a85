/*
 * Holds one purchasable item whose annotated fields Gson binds from JSON, along with a name and a
 * channel index that carry no SerializedName. addOnPaymentChannel copies the bound fields of
 * another instance into this one and stamps a given name and index on it. The channel list is
 * copied by reference, so the two instances end up sharing it. getTimeStamp and getTitleHeader
 * replace a null or empty value with a fixed fallback and store it, so the first read can change
 * the object.
 */
package melnevex.lib.ookbeeme.service.payment;

import android.text.TextUtils;

import java.util.List;

import melnevex.lib.data.interfaces.HelpShiftDebug;

public class NewPurchasableItemInfo implements HelpShiftDebug {

    /**
     * Set to -1 by both constructors and stays -1 until setChannelIndex or addOnPaymentChannel
     * assigns another value.
     */
    private int mChannelIndex;

    private String mName;

    @com.google.gson.annotations.SerializedName("subscriptionLength")
    private int subscriptionLength;
    @com.google.gson.annotations.SerializedName("priceCurrency")
    private String priceCurrency;
    @com.google.gson.annotations.SerializedName("paymentUrl")
    private String paymentUrl;
    @com.google.gson.annotations.SerializedName("isAutoRecurring")
    private boolean isAutoRecurring;
    /**
     * Starts empty rather than null, but addOnPaymentChannel or setPurchaseCode can still store
     * null here.
     */
    @com.google.gson.annotations.SerializedName("purchaseCode")
    private String purchaseCode = "";

    @com.google.gson.annotations.SerializedName("description")
    private String description;
    @com.google.gson.annotations.SerializedName("channels")
    private List<PaymentChannel> mPaymentChannelsList;

    /**
     * Empty until set; getTimeStamp treats an empty or null value as missing.
     */
    private String timeStamp = "";

    @com.google.gson.annotations.SerializedName("price")
    private double price;
    @com.google.gson.annotations.SerializedName("productCode")
    private String productCode;


    /**
     * Copies all nine SerializedName fields from the source and leaves timeStamp untouched. The
     * name and index come from the arguments. A null source throws NullPointerException at the
     * first getter.
     */
    public void addOnPaymentChannel(NewPurchasableItemInfo newPurchasableItemInfo, String name, int channelIndex){
        this.price = newPurchasableItemInfo.getPrice();
        this.productCode = newPurchasableItemInfo.getProductCode();
        this.priceCurrency = newPurchasableItemInfo.getPriceCurrency();
        this.isAutoRecurring = newPurchasableItemInfo.isAutoRecurring();
        this.paymentUrl = newPurchasableItemInfo.getPaymentUrl();
        this.description = newPurchasableItemInfo.getDescription();
        this.purchaseCode = newPurchasableItemInfo.getPurchaseCode();
        this.subscriptionLength = newPurchasableItemInfo.getSubscriptionLength();
        this.mName = name;
        this.mChannelIndex = channelIndex;
        this.mPaymentChannelsList = newPurchasableItemInfo.getPaymentChannelsList();
    }

    /**
     * On a null or empty value, the fixed fallback is written into the field, so later calls
     * return it without taking this branch again.
     */
    public String getTimeStamp() {
        if (TextUtils.isEmpty(timeStamp)) {
            timeStamp = "2010-03-01T00:00:00Z";
        }
        return timeStamp;
    }

    /**
     * Title for HelpShiftDebug. A null or empty name is replaced by a placeholder and stored, so
     * getPaymentName returns that placeholder from then on.
     */
    @Override
    public String getTitleHeader() {
        if (TextUtils.isEmpty(mName))
            mName = "Unknows";
        return mName;
    }



    /**
     * The name may be null here; getTitleHeader replaces it on first call.
     */
    public NewPurchasableItemInfo(String name) {
        this.mChannelIndex = -1;
        mName = name;
    }

    /**
     * Starts with an empty name, so getTitleHeader returns the placeholder unless a name is set
     * first.
     */
    public NewPurchasableItemInfo() {
        this.mName = "";
        this.mChannelIndex = -1;
    }

    public int getChannelIndex() {
        return this.mChannelIndex;
    }

    public String getDescription() {
        return this.description;
    }







    /**
     * Returns the held list itself, so caller changes are visible here and in any instance that
     * received it through addOnPaymentChannel.
     */
    public List<PaymentChannel> getPaymentChannelsList() {
        return this.mPaymentChannelsList;
    }

    public String getPaymentName() {
        return this.mName;
    }

    public String getPaymentUrl() {
        return this.paymentUrl;
    }

    public double getPrice() {
        return this.price;
    }

    public String getPriceCurrency() {
        return this.priceCurrency;
    }

    public String getProductCode() {
        return this.productCode;
    }

    public String getPurchaseCode() {
        return this.purchaseCode;
    }

    public int getSubscriptionLength() {
        return this.subscriptionLength;
    }

    public boolean isAutoRecurring() {
        return this.isAutoRecurring;
    }

    public void setChannelIndex(int index) {
        this.mChannelIndex = index;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIsAutoRecurring(boolean isAutoRecurring) {
        this.isAutoRecurring = isAutoRecurring;
    }

    public void setPaymentName(String name) {
        this.mName = name;
    }

    public void setPaymentUrl(String paymentUrl) {
        this.paymentUrl = paymentUrl;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setPriceCurrency(String priceCurrency) {
        this.priceCurrency = priceCurrency;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setPurchaseCode(String purchaseCode) {
        this.purchaseCode = purchaseCode;
    }

    public void setSubscriptionLength(int subscriptionLength) {
        this.subscriptionLength = subscriptionLength;
    }

    /**
     * Storing null or empty makes the next getTimeStamp call put the fallback back.
     */
    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

}
