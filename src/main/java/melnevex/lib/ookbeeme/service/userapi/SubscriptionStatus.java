package melnevex.lib.ookbeeme.service.userapi;

/**
 * Subscription state: the active paid plan, the product map and a paid-access flag (false when
 * absent); and the buffet package the user's account runs on: its type and whether it is the plus
 * version, whether it is unlimited, how many days are left and when it expires, and whether debug
 * tools are open to the account. The session keeps it as its package info.
 */
public class SubscriptionStatus {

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

	@com.google.gson.annotations.SerializedName("activePaidPlan")
	private PlanInfo activePaidPlan;

	@com.google.gson.annotations.SerializedName("productMap")
	private PurchaseOptions productMap;

	@com.google.gson.annotations.SerializedName("hasPaidDisneyContentAccess")
	private boolean hasPaidDisneyContentAccess;

	@com.google.gson.annotations.SerializedName("packageType")
	private int packageType;

	@com.google.gson.annotations.SerializedName("isPlus")
	private boolean plus;

	@com.google.gson.annotations.SerializedName("isUnlimited")
	private boolean unlimited;

	@com.google.gson.annotations.SerializedName("daysLeft")
	private float daysLeft;

	@com.google.gson.annotations.SerializedName("expireDate")
	private String expireDate;

	@com.google.gson.annotations.SerializedName("isDebugEnabled")
	private boolean debugEnabled;

	public SubscriptionStatus() {

	}

    public PlanInfo getActivePaidPlan() {
        return activePaidPlan;
    }

    public PurchaseOptions getProductMap() {
        return productMap;
    }

    public boolean hasPaidDisneyContentAccess() {
        return hasPaidDisneyContentAccess;
    }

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
