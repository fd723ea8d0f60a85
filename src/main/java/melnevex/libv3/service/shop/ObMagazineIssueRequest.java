/*
 * Request model typed to MagazineIssueRequestResult, holding the list of item codes whose issues
 * are requested.
 */
package melnevex.libv3.service.shop;

import java.util.List;

import melnevex.lib.ookbeeme.service.ModelBase;

public class ObMagazineIssueRequest extends ModelBase<MagazineIssueRequestResult> {
    private List<String> _itemCode;

    public ObMagazineIssueRequest(String apiKey, String appCode, List<String> itemCode) {
        _itemCode = itemCode;
    }
}
