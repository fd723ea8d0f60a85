package melnevex.libv3.verticalhorizontallistview;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.adapter.CollectionAdapter;
import melnevex.libv3.interfaceclass.featureitem.FeatureItemActions2.FeatureItemHandler;

/**
 * Vertical list of widget rows, each row scrolling horizontally. A CollectionAdapter set on it
 * reports item taps to the handler given here; with auto scroll on, the list goes back to its
 * first row whenever its rows are replaced.
 */
public class VerticalHorizontalListView extends RecyclerView {

    private final FeatureItemHandler itemSelectListener;
    private boolean autoScroll;

    private final AdapterDataObserver scrollObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (autoScroll) {
                scrollToPosition(0);
            }
        }
    };

    public VerticalHorizontalListView(FragmentActivity context, FeatureItemHandler listener) {
        super(context);
        this.itemSelectListener = listener;
        setLayoutManager(new LinearLayoutManager(context));
    }

    public VerticalHorizontalListView setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
        return this;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(scrollObserver);
        }
        if (adapter instanceof CollectionAdapter) {
            ((CollectionAdapter) adapter).setFeatureItemListener(itemSelectListener);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(scrollObserver);
        }
    }
}
