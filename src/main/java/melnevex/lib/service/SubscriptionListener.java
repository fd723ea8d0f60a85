/*
 * Declares one callback that receives the loaded list of user subscriptions.
 */
package melnevex.lib.service;

import java.util.List;

import melnevex.lib.data.UserSubscriptionInfo;

public interface SubscriptionListener {
	public void onSubscriptionsLoaded(List<UserSubscriptionInfo> subscriptions);
}
