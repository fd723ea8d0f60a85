/*
 * Filters a catalog response down to the magazines whose titles contain a search query, ignoring
 * case, and converts each match to MagazineInfo.
 */
package melnevex.libv3.buffet.services.search;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.buffet.datacontainer.CatalogStore.CatalogType;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaMagazineCore;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaMagazineInfo;

public class MagazineTitleFilter {

    private String query;
    private CatalogType type;

    /**
     * The query is lower-cased once here, so it must not be null; an empty query matches every
     * title.
     */
    public MagazineTitleFilter(String query, CatalogType type) {
        this.query = query.toLowerCase();
        this.type = type;
    }

    /**
     * Keeps the response order. If the filter's type is not MAGAZINES, no title passes and the
     * result is always an empty list.
     */
    public List<MagazineInfo> filterMagazines(MetaMagazineCore magazines) {
        List<MagazineInfo> filtered = new ArrayList<>();
        for(MetaMagazineInfo info : magazines.getData().getList()) {
            String title = info.getTitle();
            if(title.toLowerCase().contains(query) && (type == CatalogType.MAGAZINES)) {
                filtered.add(info.toMagazineInfo());
            }
        }
        return filtered;
    }

}
