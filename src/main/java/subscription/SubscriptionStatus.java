package subscription;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The buffet package the user's account runs on: its type and whether it is the plus version,
 * whether it is unlimited, how many days are left and when it expires, and whether debug tools are
 * open to the account.
 */
public class SubscriptionStatus implements Serializable {

    /** Whose account the catalog is read for. */
    public enum AccountType {
        PERSONAL(0);

        private final int value;

        AccountType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    @SerializedName("packageType")
    private int packageType;
    @SerializedName("isPlus")
    private boolean plus;
    @SerializedName("isUnlimited")
    private boolean unlimited;
    @SerializedName("daysLeft")
    private float daysLeft;
    @SerializedName("expireDate")
    private String expireDate;
    @SerializedName("isDebugEnabled")
    private boolean debugEnabled;

    public int getPackageType() {
        return packageType;
    }

    public boolean isPlus() {
        return plus;
    }

    public boolean isUnlimited() {
        return unlimited;
    }

    public float getDaysLeft() {
        return daysLeft;
    }

    /** The days left as shown: whole days, a part-day counting as a day (2.3 gives "3"). */
    public String getDaysLeftText() {
        return String.valueOf((int) Math.ceil(daysLeft));
    }

    public String getExpireDate() {
        return expireDate;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }
}
