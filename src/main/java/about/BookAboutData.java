package about;

import audiodetail.PriceBookAdapter;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfo;
import shop.detail.info.BookDetailItem;

/**
 * The about section of a book's detail page, read from the book's detail. Date, size, country and
 * format are the texts the detail info shows (BookDetailItem); a missing publisher or category is
 * an empty text.
 */
public class BookAboutData implements PriceBookAdapter {

    private final BookDetailInfo detail;
    private final BookDetailItem texts;

    public BookAboutData(BookDetailInfo detail) {
        this.detail = detail;
        this.texts = new BookDetailItem(detail);
    }

    @Override
    public String getTitle() {
        return detail.getName();
    }

    @Override
    public String getCountry() {
        return texts.getCountry();
    }

    @Override
    public String getSize() {
        return texts.getFileSizeText();
    }

    /** A book has no length; the about section of a book shows none. */
    @Override
    public String getDuration() {
        return "";
    }

    @Override
    public String getPublisher() {
        return detail.getPublisher() != null ? detail.getPublisher().getName() : "";
    }

    @Override
    public String getDate() {
        return texts.getSaleDateText();
    }

    @Override
    public String getGenre() {
        return detail.getPrimaryCategory() != null ? detail.getPrimaryCategory().getName() : "";
    }

    @Override
    public String getType() {
        return texts.getType();
    }

    @Override
    public String getDescription() {
        return detail.getSummary();
    }

    /** The detail answer carries no rating, so none is shown here (the rating section has it). */
    @Override
    public float getRating() {
        return 0f;
    }
}
