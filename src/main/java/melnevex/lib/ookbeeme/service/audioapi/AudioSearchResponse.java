/*
 * ApiResponse typed to AudioBookInfo, a different class from AudioBookInfo2.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class AudioSearchResponse extends ApiResponse<AudioBookInfo>{

}
