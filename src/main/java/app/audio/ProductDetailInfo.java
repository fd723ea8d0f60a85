package app.audio;

/**
 * The detail texts an audio book shows: sale date, description, language, ISBN, size, chapters,
 * country, duration and format.
 */
public interface ProductDetailInfo {

    String getFormattedSaleDate();

    String getDescription();

    String getLanguage();

    String getIsbn();

    String getSize();

    String getChapter();

    String getCountry();

    String getDuration();

    String getType();
}
