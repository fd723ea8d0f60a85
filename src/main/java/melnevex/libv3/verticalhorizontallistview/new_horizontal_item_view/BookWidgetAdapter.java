/*
 * Shows a list of WidgetFreemiumInfo entries as book-style items in a horizontal RecyclerView.
 * Each holder is inflated from the shared item layout, bound to its entry and given the listener
 * currently set on the adapter.
 */
package melnevex.libv3.verticalhorizontallistview.new_horizontal_item_view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import melnevex.libv3.R;
import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;

public class BookWidgetAdapter extends FreemiumWidgetAdapter<BookWidgetViewHolder> {
    public BookWidgetAdapter(Context context, List<WidgetFreemiumInfo> items) {
        super(context, items);
    }

    @Override
    public void bindItem(BookWidgetViewHolder holder, int position) {
        // The holder's click listeners read its listener only when tapped, so setting it after
        // bind still takes effect on the first tap.
        holder.bind(items.get(position));
        holder.setListener(listener);
    }

    @Override
    public BookWidgetViewHolder createItemHolder(ViewGroup viewGroup, int viewId) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_horizontal_widget, viewGroup, false);
        return new BookWidgetViewHolder(view);
    }
}
