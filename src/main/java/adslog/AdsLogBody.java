/*
 * A mutable request body filled field by field through its setters. Gson writes each field under
 * the key its annotation names, and nothing in this class reads the fields back.
 */
package adslog;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the ad log posted to the analytics service: who saw which ad on which item, from which
 * network, and what came of it.
 */
public class AdsLogBody {

    /**
     * customerId is a primitive, so an unset id is sent as 0. Unset string fields stay null, and
     * Gson's default settings leave them out of the JSON.
     */
    @SerializedName("customerId")
    private int customerId;
    @SerializedName("issueCode")
    private String issueCode;
    @SerializedName("name")
    private String name;
    @SerializedName("contentType")
    private String contentType;
    @SerializedName("publisherId")
    private String publisherId;
    @SerializedName("network")
    private String network;
    @SerializedName("adType")
    private String adType;
    /**
     * action, adType, network and transactionType are free strings, and nothing here checks their
     * values.
     */
    @SerializedName("action")
    private String action;
    @SerializedName("transactionType")
    private String transactionType;

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public void setIssueCode(String issueCode) {
        this.issueCode = issueCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }
}
