// Stand-in for epublib (not served): the resources of a book's manifest, by href and by id.
package nl.siegmann.epublib.domain;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class Resources {

    private final Map<String, Resource> byHref = new LinkedHashMap<>();

    public void add(Resource resource) {
        byHref.put(resource.getHref(), resource);
    }

    public Collection<Resource> getAll() {
        return byHref.values();
    }

    public Resource getByHref(String href) {
        return byHref.get(href);
    }

    public Resource getById(String id) {
        for (Resource resource : byHref.values()) {
            if (id != null && id.equals(resource.getId())) {
                return resource;
            }
        }
        return null;
    }
}
