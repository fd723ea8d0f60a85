package model;

import melnevex.lib.ookbeeme.service.ApiResponse;
import melnevex.lib.ookbeeme.service.payment.ChannelList;

/**
 * Answer of the payment center's channels: the payment channels the user can pay through.
 */
public class ChannelResponse extends ApiResponse<ChannelList> {
}
