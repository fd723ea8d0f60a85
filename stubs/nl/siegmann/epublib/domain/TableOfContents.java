// Stand-in for epublib (not served): the top-level entries of a book's table of contents.
package nl.siegmann.epublib.domain;

import java.util.ArrayList;
import java.util.List;

public class TableOfContents {

    private final List<TOCReference> tocReferences = new ArrayList<>();

    public List<TOCReference> getTocReferences() {
        return tocReferences;
    }
}
