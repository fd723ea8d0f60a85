/*
 * Declares the book detail request as a ModelBase typed to BookDetailInfoResult, with no members
 * added.
 */
package melnevex.libv3.servicev4.shop.detail.book;

import melnevex.lib.ookbeeme.service.ModelBase;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfoResult;

public class BookDetailInfoRequest extends ModelBase<BookDetailInfoResult> {

}
