/*
 * Response envelope whose payload is a BookData, holding a book's pages and viewer settings.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class BookDataResponse extends ApiResponse<BookData> {
}
