package ratingdata;

import android.content.Context;

/**
 * The item the rating section of a detail page rates and comments on: its codes (reviews go by
 * issue or head code), and what a share of the review shows - its picture, link, title and
 * description.
 */
public interface ReviewRatingData {

    String getIssueCode();

    String getHeadCode();

    String getImageUrl();

    /** The app link that opens the item. */
    String getContentLink();

    String getTitle();

    String getDescription(Context context);
}
