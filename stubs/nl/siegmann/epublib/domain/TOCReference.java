// Stand-in for epublib (not served): one entry of the table of contents, with its sub-entries.
package nl.siegmann.epublib.domain;

import java.util.ArrayList;
import java.util.List;

public class TOCReference {

    private final String title;
    private final Resource resource;
    private final String fragmentId;
    private final List<TOCReference> children = new ArrayList<>();

    public TOCReference(String title, Resource resource, String fragmentId) {
        this.title = title;
        this.resource = resource;
        this.fragmentId = fragmentId;
    }

    public String getTitle() {
        return title;
    }

    public Resource getResource() {
        return resource;
    }

    public String getResourceId() {
        return resource == null ? null : resource.getId();
    }

    public String getFragmentId() {
        return fragmentId;
    }

    public List<TOCReference> getChildren() {
        return children;
    }
}
