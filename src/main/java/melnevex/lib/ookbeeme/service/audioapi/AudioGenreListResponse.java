package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response whose payload is the list of audio genres.
 */
public class AudioGenreListResponse extends ApiResponse<SubCategoryList> {

}
