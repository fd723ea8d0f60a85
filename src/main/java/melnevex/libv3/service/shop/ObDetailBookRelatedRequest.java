/*
 * Request model typed to ListBookRelateResult, storing a book code together with a start offset
 * and a length for paging the related results.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.ookbeeme.service.ModelBase;

public class ObDetailBookRelatedRequest extends ModelBase<ListBookRelateResult> {
    private int mStart;
    private int mLength;
    private String mBookCode;

    public ObDetailBookRelatedRequest(String apiKey, String appCode, String bookCode, int start, int length) {
        this.mStart = start;
        this.mLength = length;
        this.mBookCode = bookCode;
    }
}
