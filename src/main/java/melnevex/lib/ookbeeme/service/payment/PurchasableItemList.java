/*
 * ListHolder over the Gson "items" array of PurchasableItem. It starts as an empty ArrayList, so
 * getList returns a list, not null, until binding or setList stores something else.
 */
package melnevex.lib.ookbeeme.service.payment;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.ListHolder;

public class PurchasableItemList implements ListHolder<PurchasableItem> {
    @com.google.gson.annotations.SerializedName("items")
    private List<PurchasableItem> items = new ArrayList<>();

    @Override
    public List<PurchasableItem> getList() {
        return items;
    }

    @Override
    public void setList(List<PurchasableItem> list) {
        this.items = list;
    }
}
