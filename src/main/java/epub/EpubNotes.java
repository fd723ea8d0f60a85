package epub;

/**
 * The notes kept on an opened EPUB book, as a book data provider hands them to the reader.
 */
public class EpubNotes {
}
