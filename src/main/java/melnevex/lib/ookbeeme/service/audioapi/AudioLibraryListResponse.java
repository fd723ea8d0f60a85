package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response whose payload is the list of audio books in the user's library.
 */
public class AudioLibraryListResponse extends ApiResponse<TrackList> {

}
