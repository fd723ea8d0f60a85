/*
 * Types the collection list response as an ApiResponse carrying CollectionLibraryListInfos.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import melnevex.lib.service.spiceV3.ApiResponse;

public class CollectionLibraryCore extends ApiResponse<CollectionLibraryListInfos> {
}
