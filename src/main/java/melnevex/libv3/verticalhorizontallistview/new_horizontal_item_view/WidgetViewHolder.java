/*
 * Base holder that stores a listener and turns item taps into listener calls: dispatchClick calls
 * onFreemiumPurchased and dispatchAction calls onFreemiumRefreshed. Each does nothing while no
 * listener is set. The listener is read at call time, so it may be set after bind.
 */
package melnevex.libv3.verticalhorizontallistview.new_horizontal_item_view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;
import melnevex.libv3.ui.v4.feature.collectionview.BaseViewType;

public abstract class WidgetViewHolder extends RecyclerView.ViewHolder {
    protected BaseViewType.ViewTypeListener listener;

    public void setListener(BaseViewType.ViewTypeListener listener) {
        this.listener = listener;
    }

    public WidgetViewHolder(View itemView) {
        super(itemView);
    }

    protected void dispatchClick(WidgetFreemiumInfo info, int position) {
        if (listener != null) {
            listener.onFreemiumPurchased(info, position);
        }
    }

    protected void dispatchAction(WidgetFreemiumInfo info, int position) {
        if (listener != null) {
            listener.onFreemiumRefreshed(info, position);
        }
    }
}
