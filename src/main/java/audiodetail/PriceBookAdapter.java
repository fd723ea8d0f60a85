package audiodetail;

/**
 * The texts the about section of a detail page shows for an audio book, a book or a magazine.
 */
public interface PriceBookAdapter {

    String getTitle();

    String getCountry();

    /** Size in bytes, as text. */
    String getSize();

    /** Length in seconds, as text. */
    String getDuration();

    String getPublisher();

    String getDate();

    String getGenre();

    String getType();

    String getDescription();

    float getRating();
}
