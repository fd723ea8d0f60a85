/*
 * Subscription state read by Gson: an auto-renew flag, kind, eTag, and start and end timestamps in
 * milliseconds, all exposed through getters only.
 */
package melnevex.lib.ookbeeme.service.userapi;

import com.google.gson.annotations.SerializedName;

public class SubscriptionDetails {
    @SerializedName("autoRenewing")
    private boolean autoRenewing;
    @SerializedName("kind")
    private String kind;
    @SerializedName("eTag")
    private String eTag;
    @SerializedName("initiationTimestampMsec")
    private long initiationTimestampMsec;
    /**
     * A long is needed because millisecond timestamps run far past int's limit of about 2.1e9,
     * which is under 25 days of milliseconds.
     */
    @SerializedName("validUntilTimestampMsec")
    private long validUntilTimestampMsec;

    public long getInitiationTimestampMsec() {
        return initiationTimestampMsec;
    }

    public String getKind() {
        return kind;
    }

    public long getValidUntilTimestampMsec() {
        return validUntilTimestampMsec;
    }

    public String getETag() {

        return eTag;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }




}
