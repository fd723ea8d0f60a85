/*
 * REST search request typed to MetaBookCore that records the start and length values, a query, a
 * country and a hidemuture flag exactly as given, with no range or null checks.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaBookCore;
import melnevex.lib.ookbeeme.service.BaseRestApi;

public class ListSeachBookInfoJsonRequest extends BaseRestApi<MetaBookCore> {

    private int mStart;
    private int mLength;
    private String mQueury;
    private String mCountry;
    private boolean mHideMuture;

    public ListSeachBookInfoJsonRequest( String url, int start, int length, String query, String country, boolean hidemuture) {
        this.mStart =start;
        this.mLength = length;
        this.mQueury = query;
        this.mCountry = country;
        this.mHideMuture = hidemuture;
    }



}
