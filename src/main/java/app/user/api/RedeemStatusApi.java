/*
 * Response wrapper with RedeemStatus as payload, named by RedeemStatusRequest as its reply type.
 */
package app.user.api;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class RedeemStatusApi extends ApiResponse<RedeemStatus> {
}
