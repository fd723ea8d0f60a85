/*
 * An AdapterView adapter that shows each WidgetInfo in its list as a banner item view, one view
 * per position. setItems replaces the list reference and notifies observers. refresh and
 * invalidate forward to BaseAdapter's changed and invalidated notifications. The list passed in is
 * held directly, so changes the caller later makes to it appear on the next redraw.
 */
package melnevex.libv3.verticalhorizontallistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.interfaceclass.SimpleFeatureBookListener;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.ui.feature.book.FeatureBookItemViewBanner;

@SuppressWarnings("ALL")
public class BannerAdapter extends BaseAdapter {

    private List<WidgetInfo> items = new ArrayList<>();
    private List<WidgetInfo> extraItems = new ArrayList<>();
    private Context context;
    private SimpleFeatureBookListener listener;
    LayoutInflater inflater;
    public BannerAdapter(final Context _context) {
        context = _context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setItems(List<WidgetInfo> _items) {
        // The caller's list is stored as it is, not copied.
        items = _items;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused when one is given. The cast holds because getView only ever
        // returns banner views.
        FeatureBookItemViewBanner view = (FeatureBookItemViewBanner) convertView;
        if (view == null) {
            view = new FeatureBookItemViewBanner(context);
        }
        // position is expected to lie within 0 to getCount() - 1, which is what the AdapterView
        // passes.
        view.setInfo(items.get(position));

        return view;
    }

    public void setListener(final SimpleFeatureBookListener _listener) {
        listener = _listener;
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
        // Ids are just the positions, so an id refers to a different widget after setItems
        // reorders or replaces the list.
        return position;
    }


}
