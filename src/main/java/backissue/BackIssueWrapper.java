package backissue;

import melnevex.libv3.service.shop.BookInfo;

/**
 * A back issue of a magazine, shown in the back-issue row.
 */
public class BackIssueWrapper implements BackIssueModel {

    private final BookInfo book;

    public BackIssueWrapper(BookInfo book) {
        this.book = book;
    }

    @Override
    public String getIssueName() {
        return book.getIssueName();
    }

    @Override
    public String getCoverUrl() {
        return book.getCoverUrl();
    }
}
