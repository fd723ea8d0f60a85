/*
 * Shows a list of WidgetFreemiumInfo entries as simple cover-and-text items for the slide strip.
 * Each holder is inflated from the same item layout the book adapter uses and is given the
 * adapter's listener after its data is bound.
 */
package melnevex.libv3.verticalhorizontallistview.new_horizontal_item_view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import melnevex.libv3.R;
import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;

public class SimpleWidgetAdapter extends FreemiumWidgetAdapter<SimpleWidgetViewHolder> {
    public SimpleWidgetAdapter(Context context, List<WidgetFreemiumInfo> items) {
        super(context, items);
    }

    @Override
    public void bindItem(SimpleWidgetViewHolder holder, int position) {
        holder.bind(items.get(position));
        holder.setListener(listener);
    }

    @Override
    public SimpleWidgetViewHolder createItemHolder(ViewGroup viewGroup, int viewId) {
        // The parent is passed so the RecyclerView's layout params apply, while attachToRoot false
        // leaves adding the view to the RecyclerView itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_horizontal_widget, viewGroup, false);
        return new SimpleWidgetViewHolder(view);
    }
}
