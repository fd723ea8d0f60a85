package melnevex.lib.ookbeeme.service.userapi;

/**
 * Subscription state: the active paid plan, the product map and a paid-access flag. The flag reads
 * false when absent.
 */
public class SubscriptionStatus {

	@com.google.gson.annotations.SerializedName("activePaidPlan")
	private PlanInfo activePaidPlan;

	@com.google.gson.annotations.SerializedName("productMap")
	private PurchaseOptions productMap;

	@com.google.gson.annotations.SerializedName("hasPaidDisneyContentAccess")
	private boolean hasPaidDisneyContentAccess;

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
}
