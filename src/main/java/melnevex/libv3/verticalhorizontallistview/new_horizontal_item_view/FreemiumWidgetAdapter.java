/*
 * Base adapter for the horizontal widget rows. It keeps the context, the item list and a listener,
 * and forwards RecyclerView's create and bind calls to abstract methods typed by the holder class
 * T. The item count is the list size. The list is kept by reference, so the caller's later changes
 * are read here but need a notify call to reach the RecyclerView.
 */
package melnevex.libv3.verticalhorizontallistview.new_horizontal_item_view;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;
import melnevex.libv3.ui.v4.feature.collectionview.BaseViewType;

/**
 * T has no bound, yet every created holder is cast to RecyclerView.ViewHolder, so subclasses must
 * return a ViewHolder subtype or creation throws ClassCastException.
 */
public abstract class FreemiumWidgetAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected BaseViewType.ViewTypeListener listener;
    protected List<WidgetFreemiumInfo> items;
    protected Context context;

    public FreemiumWidgetAdapter(Context context, List<WidgetFreemiumInfo> items){
        this.context = context;
        this.items = items;
    }

    public void setListener(BaseViewType.ViewTypeListener listener) {
        this.listener = listener;
    }

    public abstract T createItemHolder(ViewGroup viewGroup, int viewId);
    public abstract void bindItem(T holder, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewId) {
        return (RecyclerView.ViewHolder) createItemHolder(viewGroup, viewId);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((T) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * notifyItemTap maps to onFreemiumPurchased and notifyItemAction to onFreemiumRefreshed; both
     * do nothing while no listener is set.
     */
    protected void notifyItemTap(WidgetFreemiumInfo info, int position) {
        if (listener != null) {
            listener.onFreemiumPurchased(info, position);
        }
    }

    protected void notifyItemAction(WidgetFreemiumInfo info, int position) {
        if (listener != null) {
            listener.onFreemiumRefreshed(info, position);
        }
    }
}
