/*
 * ApiResponse typed to DataList, adding no members of its own.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class AudioDownloadResponse extends ApiResponse<DataList> {

}
