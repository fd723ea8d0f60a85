/*
 * REST request type that sets BaseRestApi's result type to ChannelList.
 */
package melnevex.lib.ookbeeme.service.payment;

import melnevex.lib.ookbeeme.service.BaseRestApi;

public class ChannelListRequest extends BaseRestApi<ChannelList> {
    public ChannelListRequest(String path) {
    }
}
