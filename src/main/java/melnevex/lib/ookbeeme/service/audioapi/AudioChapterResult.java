package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response whose payload is one chapter of an audio book.
 */
public class AudioChapterResult extends ApiResponse<AudioChapterInfo> {

}
