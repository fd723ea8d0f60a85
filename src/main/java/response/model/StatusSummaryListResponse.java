/*
 * BaseRestApi subclass for StatusSummaryResponse results that stores the title given to its
 * constructor.
 */
package response.model;

import melnevex.lib.ookbeeme.service.BaseRestApi;

public class StatusSummaryListResponse extends BaseRestApi<StatusSummaryResponse> {

    private String title;

    public StatusSummaryListResponse(String baseUrl, String title) {
        this.title = title;
    }
}
