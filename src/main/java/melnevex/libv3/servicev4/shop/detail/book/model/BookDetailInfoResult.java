/*
 * Binds the spiceV3 ApiResponse wrapper to BookDetailInfo as its payload type.
 */
package melnevex.libv3.servicev4.shop.detail.book.model;

import melnevex.lib.service.spiceV3.ApiResponse;

public class BookDetailInfoResult extends ApiResponse<BookDetailInfo> {

}
