package melnevex.lib.data;

/**
 * The preview pages a book offers before purchase, kept with the book's info.
 */
public class PreviewPageInfo {
}
