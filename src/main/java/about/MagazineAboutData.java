package about;

import audiodetail.PriceBookAdapter;
import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailInfo;
import shop.detail.info.MagazineDetailItem;

/**
 * The about section of a magazine's detail page, read from the magazine's detail and its available
 * issue. Date, size, country and format are the texts the detail info shows (MagazineDetailItem);
 * a missing publisher or category is an empty text.
 */
public class MagazineAboutData implements PriceBookAdapter {

    private final MagazineDetailInfo detail;
    private final MagazineDetailItem texts;

    public MagazineAboutData(MagazineDetailInfo detail) {
        this.detail = detail;
        this.texts = new MagazineDetailItem(detail);
    }

    @Override
    public String getTitle() {
        return detail.getMagazineName();
    }

    @Override
    public String getCountry() {
        return texts.getCountry();
    }

    @Override
    public String getSize() {
        return texts.getFileSizeText();
    }

    /** A magazine has no length; the about section of a magazine shows none. */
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
