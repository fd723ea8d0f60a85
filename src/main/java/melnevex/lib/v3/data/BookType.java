package melnevex.lib.v3.data;

/**
 * The kind of a book of the catalog.
 */
public enum BookType {
}
