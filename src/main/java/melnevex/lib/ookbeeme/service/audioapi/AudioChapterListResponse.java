package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response whose payload is the list of an audio book's chapters.
 */
public class AudioChapterListResponse extends ApiResponse<AudioChapterList> {

}
