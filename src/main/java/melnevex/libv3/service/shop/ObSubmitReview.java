/*
 * Request model for posting a review of an item with an integer rating, typed to an Object result.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.ookbeeme.service.ModelBase;

public class ObSubmitReview extends ModelBase<Object> {

    /**
     * Copies type, item code, reviewer, text, rating and subject into fields, keeping the rating
     * as given with no range check.
     */
    public ObSubmitReview(String Url, String Appcode, int type, String itemcode, String reviewer, String reviewtext, int rating, String subject) {
        _type = type;
        _itemCode = itemcode;
        _reviewer = reviewer;
        _reviewtext = reviewtext;
        _rating = rating;
        _subject = subject;
    }

    private int _type;
    private String _itemCode;
    private String _reviewer;
    private String _reviewtext;
    private int _rating;
    private String _subject;
}
