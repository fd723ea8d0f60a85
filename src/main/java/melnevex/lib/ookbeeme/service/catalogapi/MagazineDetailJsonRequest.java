/*
 * Typed BaseRestApi request for a MagazineDetailCore result that keeps the code passed to its
 * constructor.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.BaseRestApi;

public class MagazineDetailJsonRequest extends BaseRestApi<MagazineDetailCore> {

    private String _code;

    public MagazineDetailJsonRequest(String baseURI, String code) {
        _code = code;
    }
}
