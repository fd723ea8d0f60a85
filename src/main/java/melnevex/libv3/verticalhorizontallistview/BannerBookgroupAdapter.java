/*
 * Turns a list of WidgetInfo entries into book-group banner item views for an AdapterView,
 * building a new view only when no recycled one is given. setItems swaps in the caller's list,
 * held by reference, and notifies observers. refresh and invalidate map to notifyDataSetChanged
 * and notifyDataSetInvalidated.
 */
package melnevex.libv3.verticalhorizontallistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.ui.feature.book.FeatureBookItemViewBannerbookgroup;

@SuppressWarnings("ALL")
public class BannerBookgroupAdapter extends BaseAdapter {

    private List<WidgetInfo> items = new ArrayList<>();
    private Context context;

    LayoutInflater inflater;
    public BannerBookgroupAdapter(final Context _context) {
        context = _context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setItems(List<WidgetInfo> _items) {
        items = _items;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on every recycled view having come from this adapter's own getView.
        FeatureBookItemViewBannerbookgroup view = (FeatureBookItemViewBannerbookgroup) convertView;
        if (view == null) {
            view = new FeatureBookItemViewBannerbookgroup(context);
        }
        // The same view object is rebound with the widget at this position, so setInfo must
        // overwrite everything a previous widget showed.
        view.setInfo(items.get(position));
        return view;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void invalidate() {
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position-based ids are not stable across setItems.
        return position;
    }

}
