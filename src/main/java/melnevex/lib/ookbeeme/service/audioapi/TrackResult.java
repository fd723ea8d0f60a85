package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response whose payload is a list of tracks.
 */
public class TrackResult extends ApiResponse<TrackList> {

}
