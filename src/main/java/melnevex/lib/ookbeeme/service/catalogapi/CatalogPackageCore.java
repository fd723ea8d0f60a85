/*
 * API response type whose payload is a CatalogList; it adds no members.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.ApiResponse;
import melnevex.lib.ookbeeme.service.CatalogList;

public class CatalogPackageCore extends ApiResponse<CatalogList> {


}
