/*
 * BaseRestApi subclass for StatusInfoResponse results that keeps the title passed to its
 * constructor.
 */
package response.model;

import melnevex.lib.ookbeeme.service.BaseRestApi;

public class StatusInfoResponseList extends BaseRestApi<StatusInfoResponse> {

    private String title;

    public StatusInfoResponseList(String baseUrl, String title) {
        this.title = title;
    }
}
