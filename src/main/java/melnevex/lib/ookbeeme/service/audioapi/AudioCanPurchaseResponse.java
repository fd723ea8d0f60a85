package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response whose payload says whether the user may buy an audio book.
 */
public class AudioCanPurchaseResponse extends ApiResponse<AudioCanPurchaseInfo> {
}
