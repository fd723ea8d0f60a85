package model;

import melnevex.lib.ookbeeme.service.ApiResponse;
import subscription.SubscriptionList;

/**
 * Answer of the user's subscriptions: the magazines subscribed to.
 */
public class SubscriptionListResponse extends ApiResponse<SubscriptionList> {
}
