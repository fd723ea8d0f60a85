/*
 * Keyword search request typed to MetaMagazineRequestResult, storing a keyword, a start and a
 * length, with start before length in the constructor arguments.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.ookbeeme.service.ModelBase;

public class ObSearchMetaMagazineInfoRequest extends ModelBase<MetaMagazineRequestResult> {
    private int _start;
    private int _length;
    private String _keyword;

    public ObSearchMetaMagazineInfoRequest(String apiKey, String appCode, String keyword, int start, int length) {
        _start = start;
        _length = length;
        _keyword = keyword;
    }
}
