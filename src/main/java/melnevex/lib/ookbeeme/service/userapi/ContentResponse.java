package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response envelope whose payload is a ContentInfo.
 */
public class ContentResponse extends ApiResponse<ContentInfo> {
}
