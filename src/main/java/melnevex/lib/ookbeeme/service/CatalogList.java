/*
 * A list of catalogs plus the index of the default one, exposed through ListHolder so generic list
 * code can read and replace the catalogs.
 */
package melnevex.lib.ookbeeme.service;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;

public class CatalogList implements ListHolder<CatalogInfo> {
    @JsonProperty("defaultCatalogIndex")
    private int defaultCatalogIndex;
    @com.google.gson.annotations.SerializedName("catalogs")
    private List<CatalogInfo> catalogs = new ArrayList<>();

    public int getDefaultCatalogIndex() {
        return defaultCatalogIndex;
    }

    @Override
    public List<CatalogInfo> getList() {
        return catalogs;
    }

    @Override
    public void setList(List<CatalogInfo> list) {
        // Replaces the list reference outright; the initial empty list is dropped, and null is
        // stored as given.
        this.catalogs = list;
    }
}
