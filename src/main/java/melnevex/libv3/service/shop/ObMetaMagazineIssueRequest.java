/*
 * Request model typed to MetaMagazineIssueRequestResult, storing an item code with a start and a
 * length for paging; TYPE_SHOP exposes the constant 2 to callers.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.ookbeeme.service.ModelBase;

public class ObMetaMagazineIssueRequest extends ModelBase<MetaMagazineIssueRequestResult> {
    private int _start;
    private int _length;
    private String _itemCode;
    public static final int TYPE_SHOP = 2;

    public ObMetaMagazineIssueRequest(String apiKey, String appCode, String itemCode, int start, int length) {
        _start = start;
        _length = length;
        _itemCode = itemCode;
    }
}
