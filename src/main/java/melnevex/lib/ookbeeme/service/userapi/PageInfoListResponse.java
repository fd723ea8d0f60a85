/*
 * Response envelope whose payload is a PageInfoList of pages.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class PageInfoListResponse extends ApiResponse<PageInfoList> {


}
