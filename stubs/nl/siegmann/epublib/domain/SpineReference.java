// Stand-in for epublib (not served): one entry of the reading order.
package nl.siegmann.epublib.domain;

public class SpineReference {

    private final Resource resource;

    public SpineReference(Resource resource) {
        this.resource = resource;
    }

    public Resource getResource() {
        return resource;
    }

    public String getResourceId() {
        return resource == null ? null : resource.getId();
    }
}
