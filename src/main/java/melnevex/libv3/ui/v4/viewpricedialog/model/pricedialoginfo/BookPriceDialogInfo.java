/*
 * Adapts a shop book record to the price dialog item contract. The caller-supplied content type
 * decides whether the author slot holds the publisher or the author. Every other getter forwards
 * to the book record on each call, with the title serving as the magazine name.
 */
package melnevex.libv3.ui.v4.viewpricedialog.model.pricedialoginfo;

import app.purchase.PriceOptionModel;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.service.shop.BookInfo;

public class BookPriceDialogInfo implements PriceDialogItem {
    private PriceOptionModel detail;
    private BookInfo bookInfo;
    private ContentType contentType;

    public BookPriceDialogInfo(BookInfo bookInfo, ContentType contentType) {
        this.bookInfo = bookInfo;
        this.contentType = contentType;
    }

    /**
     * For MAGAZINE or NEWSPAPER the publisher fills the author slot. Every other type, including a
     * null content type, falls through to the book's author.
     */
    @Override
    public String getAuthor() {
        if (contentType == ContentType.MAGAZINE || contentType == ContentType.NEWSPAPER)
            return bookInfo.getPublisher();
        return bookInfo.getAuthor();
    }

    @Override
    public ContentType getContentType() {
        return contentType;
    }

    @Override
    public String getCoverUrl() {
        return bookInfo.getCoverUrl();
    }

    @Override
    public String getHeadCode() {
        return bookInfo.getHeadCode();
    }

    @Override
    public String getIssueCode() {
        return bookInfo.getIssueCode();
    }

    @Override
    public String getIssueName() {
        return bookInfo.getIssueName();
    }

    @Override
    public String getMagazineName() {
        return bookInfo.getTitle();
    }

    @Override
    public String getParentCode() {
        return bookInfo.getParentCode();
    }

    @Override
    public boolean isDisney() {
        return bookInfo.isDisney();
    }

    @Override
    public boolean isMarker() {
        return bookInfo.isMarker();
    }
}
