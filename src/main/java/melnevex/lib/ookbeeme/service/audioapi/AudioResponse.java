package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response whose payload is one audio book (detail, sample, widget target).
 */
public class AudioResponse extends ApiResponse<AudioBookInfo2> {
}
