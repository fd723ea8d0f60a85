/*
 * Turns a capped list of WidgetInfo entries into book item views for an AdapterView. setItems
 * copies up to _limit entries from the source into the adapter's own list, records the view type
 * and the visible count, and notifies observers. getView wraps the entry at a position, together
 * with the view type, in a title item and binds it. createView is the hook subclasses override to
 * supply a different item view, which must still be a FeatureBookItemView for the cast in getView.
 */
package melnevex.libv3.verticalhorizontallistview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.interfaceclass.SimpleFeatureBookListener;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.ui.feature.book.FeatureBookItemView;
import melnevex.libv3.ui.feature.book.WidgetInfoTitleItem;

@SuppressWarnings("ALL")
public class FeatureBookAdapter extends BaseAdapter {

    private int count;
    private List<WidgetInfo> items = new ArrayList<>();
    private SimpleFeatureBookListener listener;
    private Activity activity;
    private int viewType;
    public FeatureBookAdapter(final Activity _activity, final SimpleFeatureBookListener _listener) {
        activity = _activity;
        listener = _listener;
    }

    public void setItems(final List<WidgetInfo> _items, final int _viewType, final int _limit) {
        viewType = _viewType;
        // The adapter keeps its own list and clears it first, so the source list is never modified
        // and later changes to it are not seen.
        items.clear();
        for (int i = 0; i < _items.size(); i++) {
            final WidgetInfo w = _items.get(i);
            // The check runs before the add, so exactly _limit entries are copied: with _limit 2
            // and 5 source items, indexes 0 and 1 are copied. A negative _limit never equals i, so
            // all entries are copied.
            if (i == _limit) {
                break;
            }
            items.add(w);
        }
        // The count is the smaller of _limit and the copied size, e.g. limit 5 with 3 items gives
        // 3. A negative _limit means no limit, so the count is the copied size.
        count = _limit < 0 || _limit > items.size() ? items.size() : _limit;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        FeatureBookItemView view = (FeatureBookItemView) convertView;
        if (view == null) {
            // The view type used is the one recorded by the last setItems; a recycled view keeps
            // the type it was built with.
            view = (FeatureBookItemView) createView(activity, listener, viewType);
        }
        // Any exception while wrapping or binding is printed, and the view is returned with
        // whatever content it already had.
        try {
            if (position <= count) {
                final WidgetInfoTitleItem itemInfo = new WidgetInfoTitleItem(items.get(position), viewType);
                view.setInfo(itemInfo);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return view;
    }

    /**
     * Subclasses override this to return another view; the result is cast to FeatureBookItemView
     * in getView.
     */
    protected View createView(final Activity _activity, final SimpleFeatureBookListener _listener, final int _viewType) {
        return new FeatureBookItemView(_activity, _listener, _viewType);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

}
