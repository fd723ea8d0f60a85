/*
 * Request model typed to BookRequestResult that holds the list of item codes to look up.
 */
package melnevex.libv3.service.shop;

import java.util.List;

import melnevex.lib.ookbeeme.service.ModelBase;

public class ObBookInfoRequest extends ModelBase<BookRequestResult> {
    private List<String> _itemCode;

    public ObBookInfoRequest(String apiKey,String appCode,List<String> itemCode) {
        _itemCode = itemCode;
    }
}
