/*
 * Adapts a book's detail info to ReviewRatingData by passing each getter through to the wrapped
 * BookDetailInfo. The content link is built from the app's configured scheme, the book host and
 * the book's code.
 */
package ratingdata;

import android.content.Context;

import config.AppConfig;
import melnevex.libv3.buffet.utils.SchemeUrlHandler;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfo;

/**
 * A book as its detail page's rating section rates and shares it; the link is the app's book link
 * (scheme://b/issueCode).
 */
public class BookReviewRatingData implements ReviewRatingData {

    private final BookDetailInfo detail;

    public BookReviewRatingData(BookDetailInfo detail) {
        this.detail = detail;
    }

    @Override
    public String getIssueCode() {
        return detail.getCode();
    }

    @Override
    public String getHeadCode() {
        return detail.getHeadCode();
    }

    @Override
    public String getImageUrl() {
        return detail.getCoverImageUrl();
    }

    @Override
    public String getContentLink() {
        // For a book with code "B123", this returns the scheme, then "://", then BOOK_HOST, then
        // "/B123". The link's last segment is the same value getIssueCode returns.
        return AppConfig.getInstance().getScheme() + "://" + SchemeUrlHandler.BOOK_HOST + "/" + detail.getCode();
    }

    @Override
    public String getTitle() {
        return detail.getName();
    }

    @Override
    public String getDescription(Context context) {
        return detail.getSummary();
    }
}
