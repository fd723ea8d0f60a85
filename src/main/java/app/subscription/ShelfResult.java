/*
 * API response whose payload type is SubscriptionStatus, through the generic ApiResponse base.
 */
package app.subscription;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class ShelfResult extends ApiResponse<SubscriptionStatus> {


}
