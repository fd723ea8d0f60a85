package epub;

/**
 * The content of an opened EPUB book, as a book data provider hands it to the reader.
 */
public class EpubContent {
}
