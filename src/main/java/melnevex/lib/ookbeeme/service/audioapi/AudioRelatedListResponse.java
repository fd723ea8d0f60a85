package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response whose payload is the list of audio books related to one.
 */
public class AudioRelatedListResponse extends ApiResponse<TrackList> {

}
