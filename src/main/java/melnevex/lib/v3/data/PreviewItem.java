package melnevex.lib.v3.data;

/**
 * One entry of a book's preview list, stored as JSON in the book's preview folder.
 */
public class PreviewItem {
}
