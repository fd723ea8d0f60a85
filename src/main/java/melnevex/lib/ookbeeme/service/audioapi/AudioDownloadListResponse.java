/*
 * ApiResponse typed to AudioCatalogWidgetInfo, adding no members of its own.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class AudioDownloadListResponse extends ApiResponse<AudioCatalogWidgetInfo> {
}
