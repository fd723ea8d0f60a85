package epubmodel;

/**
 * The display configuration of an extracted EPUB book.
 */
public class ConfigInfo {
}
