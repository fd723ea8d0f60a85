package reviewitem;

import melnevex.libv3.servicev4.shop.detail.review.model.DetailReviewInfo;
import review.ReviewItem;

/**
 * A review the detail service returned, as the review list shows it: the reviewer, the date it
 * was written and its text.
 */
public class ReviewInfoItem implements ReviewItem {

    private final DetailReviewInfo info;

    public ReviewInfoItem(DetailReviewInfo info) {
        this.info = info;
    }

    @Override
    public String getName() {
        return info.getMessager();
    }

    @Override
    public String getDate() {
        return info.getCreateDatetime();
    }

    @Override
    public String getMessage() {
        return info.getMessageText();
    }
}
