package subscription;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.ListHolder;

/**
 * The magazines the user subscribes to, under the items key; starts empty.
 */
public class SubscriptionList implements ListHolder<SubscriptionItem> {
    @com.google.gson.annotations.SerializedName("items")
    private List<SubscriptionItem> items = new ArrayList<>();

    @Override
    public List<SubscriptionItem> getList() {
        return items;
    }

    @Override
    public void setList(List<SubscriptionItem> list) {
        this.items = list;
    }
}
