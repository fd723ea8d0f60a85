/*
 * ApiResponse carrying a TransactionList, the result type of TransactionListRequest.
 */
package app.points;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class PlanResult extends ApiResponse<TransactionList> {
}
