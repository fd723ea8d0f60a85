/*
 * Binds a list of FeatureItem entries to book-group service item views for an AdapterView. A view
 * is created only when there is no recycled one. setItems replaces the list reference, which is
 * not copied, and notifies observers. refresh and invalidate forward to the two BaseAdapter
 * notifications, and ids equal the positions.
 */
package melnevex.libv3.verticalhorizontallistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.ui.feature.FeatureItem;
import melnevex.libv3.ui.feature.book.FeatureBookItemViewBannerbookgroupServiceV4;

@SuppressWarnings("ALL")
public class BannerBookgroupServiceAdapter extends BaseAdapter {
    private List<FeatureItem> items = new ArrayList<>();
    private Context context;

    LayoutInflater inflater;

    public BannerBookgroupServiceAdapter(final Context _context) {
        context = _context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setItems(List<FeatureItem> _items) {
        items = _items;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are always of this class because getView is the only source of views for
        // this adapter.
        FeatureBookItemViewBannerbookgroupServiceV4 view = (FeatureBookItemViewBannerbookgroupServiceV4) convertView;
        if (view == null) {
            view = new FeatureBookItemViewBannerbookgroupServiceV4(context);
        }
        // setInfo rebinds a possibly recycled view, so the previous item's content is replaced
        // here.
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
        // Ids change meaning whenever setItems replaces the list.
        return position;
    }
}
