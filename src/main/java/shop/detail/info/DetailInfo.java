package shop.detail.info;

/**
 * The detail texts a shop item shows: summary, language, sale date, sizes, page count, country,
 * format and ISBN.
 */
public interface DetailInfo {

    String getSummary();

    String getLanguage();

    String getSaleDateText();

    String getFileSizeText();

    String getInteractiveSizeText();

    int getPageCount();

    String getCountry();

    String getType();

    String getIsbn();
}
