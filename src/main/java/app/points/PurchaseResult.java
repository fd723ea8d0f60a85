/*
 * ApiResponse carrying a PointsSummary, the result type of PointsSummaryRequest.
 */
package app.points;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class PurchaseResult extends ApiResponse<PointsSummary> {
}
