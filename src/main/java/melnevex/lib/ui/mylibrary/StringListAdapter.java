/*
 * Shows strings as swipeable rows: generateView inflates a row, fillValues puts the string in its
 * title and hooks its button to onItemClick, which subclasses implement.
 */
package melnevex.lib.ui.mylibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.R;

public abstract class StringListAdapter extends BaseSwipeAdapter {
    private Context context;
    private List<String> items;

    public abstract void onItemClick(View view, final int i);


    public StringListAdapter(Context context, List<String> items) {
        this.context = context;
        setItems(items);
    }

    public int getSwipeLayoutResourceId(int i) {
        return R.IdRes.SWIPE_LAYOUT;
    }

    public void fillValues(final int position, View view) {
        TextView tvTitle = (TextView) view.findViewById(R.IdRes.ITEM_TITLE);
        Button deleteButton = (Button) view.findViewById(R.IdRes.ITEM_BUTTON);
        tvTitle.setText(items.get(position));
        // The listener captures the position at binding time, so it is replaced whenever the row
        // is filled again for another item.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onItemClick(view, position);
            }
        });
    }

    /**
     * Copies the given strings into a fresh list; null or empty input leaves an empty list. It
     * does not notify observers itself.
     */
    public void setItems(List<String> items) {
        this.items = new ArrayList<>();
        this.items.clear();
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
    }

    public View generateView(int i, ViewGroup viewGroup) {
        return LayoutInflater.from(context).inflate(R.Layout.ITEM_LAYOUT, null);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int i) {
        return null;
    }

    /**
     * Ids are simply positions, so they shift when the list changes.
     */
    public long getItemId(int i) {
        return (long) i;
    }
}
