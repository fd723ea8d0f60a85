/*
 * Holds the payment channels parsed from the items key and exposes them through ListHolder, so
 * shared list code can read or replace them.
 */
package melnevex.lib.ookbeeme.service.payment;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.ListHolder;

/**
 * The payment channels offered, under the items key; starts empty.
 */
public class ChannelList implements ListHolder<PaymentChannel> {
    @com.google.gson.annotations.SerializedName("items")
    private List<PaymentChannel> items = new ArrayList<>();

    @Override
    public List<PaymentChannel> getList() {
        return items;
    }

    @Override
    public void setList(List<PaymentChannel> list) {
        // Keeps the given list itself; passing null makes getList return null instead of the
        // initial empty list.
        this.items = list;
    }
}
