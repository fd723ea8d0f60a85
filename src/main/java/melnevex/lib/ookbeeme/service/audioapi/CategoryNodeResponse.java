/*
 * ApiResponse typed to CategoryNode, adding no members of its own.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class CategoryNodeResponse extends ApiResponse<CategoryNode>{
}
