// Stand-in for epublib (not served): a read EPUB: its package document, manifest, reading order, contents table and metadata.
package nl.siegmann.epublib.domain;

import java.util.ArrayList;
import java.util.List;

public class Book {

    private final Resources resources = new Resources();
    private final Spine spine = new Spine();
    private final TableOfContents tableOfContents = new TableOfContents();
    private final Metadata metadata = new Metadata();
    private Resource opfResource;

    public Resources getResources() {
        return resources;
    }

    public Spine getSpine() {
        return spine;
    }

    public TableOfContents getTableOfContents() {
        return tableOfContents;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public Resource getOpfResource() {
        return opfResource;
    }

    public void setOpfResource(Resource opfResource) {
        this.opfResource = opfResource;
    }

    public String getTitle() {
        return metadata.getFirstTitle();
    }

    /** The resources of the reading order, then those only the table of contents points to, each once. */
    public List<Resource> getContents() {
        // This stub leaves out the cover page, which epublib puts first, and the guide's
        // references, which epublib adds last.
        List<Resource> contents = new ArrayList<>();
        for (SpineReference reference : spine.getSpineReferences()) {
            addOnce(contents, reference.getResource());
        }
        addTocResources(contents, tableOfContents.getTocReferences());
        return contents;
    }

    private static void addTocResources(List<Resource> contents, List<TOCReference> references) {
        for (TOCReference reference : references) {
            addOnce(contents, reference.getResource());
            addTocResources(contents, reference.getChildren());
        }
    }

    private static void addOnce(List<Resource> contents, Resource resource) {
        if (resource != null && !contents.contains(resource)) {
            contents.add(resource);
        }
    }
}
