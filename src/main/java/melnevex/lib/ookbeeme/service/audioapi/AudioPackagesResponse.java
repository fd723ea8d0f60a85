/*
 * ApiResponse typed to AudioQuotaInfo, adding no members of its own.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class AudioPackagesResponse extends ApiResponse<AudioQuotaInfo> {
}
