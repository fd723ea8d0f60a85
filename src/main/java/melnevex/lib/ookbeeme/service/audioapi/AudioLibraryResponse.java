/*
 * ApiResponse typed to PromoBannerDetail, adding no members of its own.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class AudioLibraryResponse extends ApiResponse<PromoBannerDetail> {
}
