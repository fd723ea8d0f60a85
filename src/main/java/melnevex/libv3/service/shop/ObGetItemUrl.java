/*
 * Request model typed to ItemAccessResult from the model package, keeping a pair made of an item
 * type number and an item code.
 */
package melnevex.libv3.service.shop;

import model.ItemAccessResult;

import melnevex.lib.ookbeeme.service.ModelBase;

public class ObGetItemUrl extends ModelBase<ItemAccessResult> {
    private int _itemType;
    private String _itemCode;

    public ObGetItemUrl(String apiKey, String appCode, int itemType, String itemCode) {
        _itemType = itemType;
        _itemCode = itemCode;
    }
}
