/*
 * Gson fills each field from the JSON key named in its SerializedName, so the key and the Java
 * field name can differ. Every field has a getter, and only timeStamp has a setter for use after
 * parsing. As a HelpShiftDebug entry, every purchase is listed under the same fixed header.
 */
package melnevex.lib.data.inapp;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.data.interfaces.HelpShiftDebug;

/**
 * A Google Play in-app purchase as the billing service returned it (the fields of its purchase
 * data), with its signature and the time it was logged.
 */
public class PurchaseInfoInAppBilling implements HelpShiftDebug {

    @SerializedName("orderId")
    private String orderId;
    @SerializedName("packageName")
    private String packageName;
    @SerializedName("sku")
    private String sku;
    /**
     * Kept as a long because the purchase time is a large number.
     */
    @SerializedName("purchaseTime")
    private long purchaseTime;
    @SerializedName("purchaseState")
    private int purchaseState;
    @SerializedName("developerPayload")
    private String developerPayload;
    /**
     * The field is called token, but it reads the JSON key purchaseToken, so renaming the field
     * does not change parsing.
     */
    @SerializedName("purchaseToken")
    private String token;
    @SerializedName("signature")
    private String signature;
    @SerializedName("autoRenewing")
    private boolean autoRenewing;
    /**
     * Filled from the JSON key timeStamp if it is present, or set later through setTimeStamp.
     */
    @SerializedName("timeStamp")
    private String timeStamp;

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    public String getSignature() {
        return signature;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public String getTitleHeader() {
        // This header is the same for every instance and does not depend on the purchase data.
        return "Google Play In-app Billing";
    }
}
