/*
 * ApiResponse carrying a StatusSummary; its getData override only calls the base version.
 */
package response.model;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class StatusSummaryResponse extends ApiResponse<StatusSummary> {
    @Override
    public StatusSummary getData() {
        return super.getData();
    }
}
