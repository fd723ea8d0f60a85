/*
 * Types the magazine library response as an ApiResponse carrying ListGetMagazineLibrary.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import melnevex.lib.service.spiceV3.ApiResponse;

public class GetMagazineLibraryCore extends ApiResponse<ListGetMagazineLibrary> {
}
