/*
 * Keyword search request typed to MetaBookRequestResult, storing the keyword with a start and a
 * length; here start comes before length in the constructor.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.ookbeeme.service.ModelBase;

public class ObSearchMetaBookInfoRequest extends ModelBase<MetaBookRequestResult> {
    private int _start;
    private int _length;
    private String _keyword;

    public ObSearchMetaBookInfoRequest(String apiKey, String appCode, String keyword, int start, int length) {
        _start = start;
        _length = length;
        _keyword = keyword;
    }
}
