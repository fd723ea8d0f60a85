// Stand-in for epublib (not served): one file of an EPUB, by manifest id and href (relative to the package document).
package nl.siegmann.epublib.domain;

import java.io.IOException;

public class Resource {

    private final String id;
    private final String href;
    private final String mediaType;
    private final byte[] data;
    private String title;

    public Resource(String id, byte[] data, String href, String mediaType) {
        this.id = id;
        this.data = data;
        this.href = href;
        this.mediaType = mediaType;
    }

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    public String getMediaType() {
        return mediaType;
    }

    public byte[] getData() throws IOException {
        return data;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
