/*
 * Request model typed to MagazineRequestResult, holding the list of magazine codes to fetch.
 */
package melnevex.libv3.service.shop;

import java.util.List;

import melnevex.lib.ookbeeme.service.ModelBase;

public class ObMagazineInfoRequest extends ModelBase<MagazineRequestResult> {
    private List<String> _itemCode;

    public ObMagazineInfoRequest(String apiKey, String appCode, List<String> itemCode) {
        _itemCode = itemCode;
    }
}
