/*
 * Read-write access to a library item's publisher id and name.
 */
package app.magazine2;

public interface LibraryItemInfo {
    void setPublisherId(String publisherId);
    String getPublisherId();
    void setPublisherName(String publisherName);
    String getPublisherName();
}
