package melnevex.lib.ookbeeme.service.userapi;

/**
 * Subscription state: the active paid plan, the product map and a paid-access flag. The flag reads
 * false when absent.
 */
public class SubscriptionStatus {

	@k5.c_2("activePaidPlan")
	private PlanInfo activePaidPlan;

	@k5.c_2("productMap")
	private PurchaseOptions productMap;

	@k5.c_2("hasPaidDisneyContentAccess")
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
