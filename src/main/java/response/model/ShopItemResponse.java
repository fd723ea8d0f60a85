/*
 * Narrows ApiResponse to a ShopItem payload; both overrides only call super, so the base class
 * keeps the data.
 */
package response.model;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class ShopItemResponse extends ApiResponse<ShopItem>{

    @Override
    public ShopItem getData() {
        return super.getData();
    }

    @Override
    public void setData(ShopItem data) {
        super.setData(data);
    }
}
