/*
 * ApiResponse typed to AudioChapterList, adding no members of its own.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class AudioQuotaResponse extends ApiResponse<AudioChapterList>{

}
