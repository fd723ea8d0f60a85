/*
 * Holds the transactions read from the JSON items key and exposes them through ListHolder.
 */
package app.points;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import melnevex.lib.ookbeeme.service.ListHolder;

public class TransactionList implements ListHolder<Transaction> {
    @SerializedName("items")
    private List<Transaction> items=new ArrayList<>();

    @Override
    public List<Transaction> getList() {
        return items;
    }

    @Override
    public void setList(List<Transaction> list) {
        items = list;
    }
}
