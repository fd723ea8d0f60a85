/*
 * Binds BaseRestApi to StatusInfoWrapper results and adds no methods.
 */
package response.model;

import melnevex.lib.ookbeeme.service.BaseRestApi;

public class StatusInfoWrapperList extends BaseRestApi<StatusInfoWrapper> {

    private String title;

}
