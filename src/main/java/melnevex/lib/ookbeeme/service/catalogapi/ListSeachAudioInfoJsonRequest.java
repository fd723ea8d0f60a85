/*
 * REST search request typed to MetaAudioCore that records the start and length values, a query, a
 * country and a hidemuture flag exactly as given, with no range or null checks.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaAudioCore;
import melnevex.lib.ookbeeme.service.BaseRestApi;

public class ListSeachAudioInfoJsonRequest extends BaseRestApi<MetaAudioCore> {

    private int mLength;
    private int mStart;
    private String mQueury;
    private String mCountry;
    private boolean mHideMuture;

    public ListSeachAudioInfoJsonRequest( String url, int start, int length, String query, String country, boolean hidemuture) {
        this.mLength = length;
        this.mStart =start;
        this.mQueury = query;
        this.mCountry = country;
        this.mHideMuture = hidemuture;
    }



}
