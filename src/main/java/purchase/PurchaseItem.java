package purchase;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One purchase on the user's account as the session counts its remaining days: whether it is
 * active, whether it waits for an action of the user, whether it is a special item, when it
 * expires (ISO date) and, for a purchase without an end date, how many days it is valid.
 */
public class PurchaseItem implements Serializable {

    @SerializedName("isActive")
    private boolean active;
    @SerializedName("isActionRequired")
    private boolean actionRequired;
    @SerializedName("isSpecial")
    private boolean special;
    @SerializedName("expireDate")
    private String expireDate;
    @SerializedName("endDate")
    private String endDate;
    @SerializedName("validDays")
    private int validDays;

    public boolean isActive() {
        return active;
    }

    public boolean isActionRequired() {
        return actionRequired;
    }

    public boolean isSpecial() {
        return special;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getValidDays() {
        return validDays;
    }
}
