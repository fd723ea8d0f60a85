// Stand-in for epublib (not served): the package metadata of a book (titles and the other meta properties).
package nl.siegmann.epublib.domain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

public class Metadata {

    private final List<String> titles = new ArrayList<>();
    private final Map<QName, String> otherProperties = new HashMap<>();

    public List<String> getTitles() {
        return titles;
    }

    public String getFirstTitle() {
        return titles.isEmpty() ? "" : titles.get(0);
    }

    /** The &lt;meta property="..."&gt; values of the package, keyed by property name. */
    public Map<QName, String> getOtherProperties() {
        return otherProperties;
    }
}
