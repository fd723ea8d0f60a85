package ratingdata;

import android.content.Context;

import config.AppConfig;
import melnevex.libv3.buffet.utils.SchemeUrlHandler;
import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailInfo;

/**
 * A magazine as its detail page's rating section rates and shares it: its available issue, under
 * the magazine's head code; the link is the app's magazine link (scheme://m/issueCode).
 */
public class MagazineReviewRatingData implements ReviewRatingData {

    private final MagazineDetailInfo detail;

    public MagazineReviewRatingData(MagazineDetailInfo detail) {
        this.detail = detail;
    }

    @Override
    public String getIssueCode() {
        return detail.getAvailableIssue().getCode();
    }

    @Override
    public String getHeadCode() {
        return detail.getHeadCode();
    }

    @Override
    public String getImageUrl() {
        return detail.getAvailableIssue().getCoverImageUrl();
    }

    @Override
    public String getContentLink() {
        return AppConfig.getInstance().getScheme() + "://" + SchemeUrlHandler.MAGAZINE_HOST + "/" + getIssueCode();
    }

    @Override
    public String getTitle() {
        return detail.getMagazineName();
    }

    @Override
    public String getDescription(Context context) {
        return detail.getSummary();
    }
}
