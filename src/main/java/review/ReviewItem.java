package review;

/**
 * A review in the review list of a detail page: who wrote it, when, and what.
 */
public interface ReviewItem {

    String getName();

    String getDate();

    String getMessage();
}
