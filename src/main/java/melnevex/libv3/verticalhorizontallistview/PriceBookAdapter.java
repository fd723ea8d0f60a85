/*
 * Turns a capped list of service widgets into search items shown by service book item views, and
 * can also load prices for them. setItems wraps up to _limit widgets as WidgetV4FeatureItem
 * entries carrying the view type, sets the visible count, starts a price load if that is turned
 * on, and then notifies observers. The price fetcher's callback notifies again, so every row is
 * rebound. createView is a hook for subclasses, whose views must be FeatureBookItemViewServiceV4
 * instances for the cast in getView. setFetchPrices returns the adapter, so it can be chained
 * after construction.
 */
package melnevex.libv3.verticalhorizontallistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import com.arasthel.asyncjob.AsyncJob.AsyncResultAction;
import melnevex.libv3.interfaceclass.featureitem.FeatureItemActions2;
import melnevex.libv3.servicev4.price.paysbuy.PaysbuyPriceFetcher;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.ui.feature.book.FeatureBookItemViewServiceV4;
import melnevex.libv3.ui.feature.book.WidgetV4FeatureItem;
import melnevex.libv3.ui.search.model.SearchItem;

@SuppressWarnings("ALL")
public class PriceBookAdapter extends BaseAdapter {

    private int count;
    private List<SearchItem> items = new ArrayList<>();
    private FragmentActivity activity;
    private FeatureItemActions2.FeatureItemHandler itemListener;
    private int viewType;
    /**
     * False by default, so no prices are loaded unless setFetchPrices(true) is called before
     * setItems.
     */
    private boolean fetchPrices;

    public PriceBookAdapter(final FragmentActivity _activity, final FeatureItemActions2.FeatureItemHandler _itemListener) {
        activity = _activity;
        itemListener = _itemListener;
    }

    /**
     * Hands the adapter's own item list to the price fetcher; when the fetch reports its result,
     * the adapter notifies observers so the visible rows are bound again.
     */
    private void loadPrices(List<SearchItem> items) {
        if (!fetchPrices) {
            return;
        }

        // An empty list skips the fetch entirely.
        if (items.size() == 0) {
            return;
        }
        PaysbuyPriceFetcher.with().init(items, new AsyncResultAction<Void>() {
            @Override
            public void onResult(final Void result) {
                PriceBookAdapter.this.notifyDataSetChanged();
            }
        }).start();
    }

    public void setItems(final List<WidgetInfoServiceV4> _items, final int _viewType, final int _limit) {
        viewType = _viewType;
        items.clear();
        for (int i = 0; i < _items.size(); i++) {
            // With _limit 3 and 10 widgets, indexes 0 to 2 are wrapped. A negative _limit never
            // matches i, so every widget is wrapped.
            if (i == _limit) {
                break;
            }
            final SearchItem w = new WidgetV4FeatureItem(_items.get(i), _viewType);
            items.add(w);
        }
        // The count follows the same rule as the copy: _limit 0 copies nothing and gives count 0,
        // and _limit 5 with 3 widgets gives 3.
        count = _limit < 0 || _limit > items.size() ? items.size() : _limit;

        // The load starts before the first notify; the fetcher's own notify comes when it calls
        // back.
        loadPrices(items);

        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        FeatureBookItemViewServiceV4 view = (FeatureBookItemViewServiceV4) convertView;
        if (view == null) {
            view = (FeatureBookItemViewServiceV4) createView(activity, itemListener, viewType);
        }
        // Exceptions during binding are printed, and the view is returned with whatever content it
        // already had.
        try {
            if (position <= count) {
                final SearchItem itemInfo = items.get(position);
                view.setInfo(itemInfo);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return view;
    }

    /**
     * Subclasses override this to change the item view; the result must still be a
     * FeatureBookItemViewServiceV4.
     */
    protected View createView(final FragmentActivity activity, final FeatureItemActions2.FeatureItemHandler handler, final int viewType) {
        return new FeatureBookItemViewServiceV4(activity, handler, viewType);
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

    public PriceBookAdapter setFetchPrices(boolean fetchPrices) {
        this.fetchPrices = fetchPrices;
        return this;
    }
}
