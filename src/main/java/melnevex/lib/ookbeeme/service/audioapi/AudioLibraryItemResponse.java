/*
 * ApiResponse typed to TrackList, adding no members of its own.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class AudioLibraryItemResponse extends ApiResponse<TrackList> {

}
