/*
 * Shows a list of WidgetInfo entries as FeatureBookItemView rows. layoutMode is applied twice:
 * once to the row view when it is created, and again to the WidgetInfoTitleItem wrapper built for
 * each entry on every bind. A tap on a row goes through a listener installed at bind time to an
 * optional FeatureBookClickListener. That listener is checked for null on each click.
 */
package melnevex.libv3.ui.promotion.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import melnevex.libv3.interfaceclass.SimpleFeatureBookListener;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.ui.feature.book.FeatureBookItemView;
import melnevex.libv3.ui.feature.book.WidgetInfoTitleItem;

public class PromotionAdapter extends RecyclerView.Adapter<PromotionAdapter.FeatureBookViewHolder> {

    private List<WidgetInfo> items;
    private FeatureBookClickListener itemClickListener;
    private Activity activity;
    private int layoutMode;
    private SimpleFeatureBookListener callback;

    public PromotionAdapter(Activity activity, List<WidgetInfo> items, int layoutMode, SimpleFeatureBookListener callback) {
        this.activity = activity;
        this.items = items;
        this.layoutMode = layoutMode;
        this.callback = callback;
    }

    @Override
    public FeatureBookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is one view type. parent and viewType are ignored, and the row gets the shared
        // callback and layoutMode.
        FeatureBookItemView view = new FeatureBookItemView(activity, callback, layoutMode);
        return new FeatureBookViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FeatureBookViewHolder holder, int position) {
        FeatureBookItemView item = holder.featureBookItem;
        // A new wrapper is made on every bind, pairing the entry with the adapter's layoutMode.
        item.setInfo(new WidgetInfoTitleItem(items.get(position), layoutMode));
        item.setSoundEffectsEnabled(true);
        // This overrides the holder's own listener, whose onClick does nothing.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // This is the index captured when the row was bound, not one re-read from the
                    // holder at click time. For example, a row bound at 3 reports 3 until it is
                    // bound again.
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so items.get is never called on null.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public class FeatureBookViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        FeatureBookItemView featureBookItem;

        public FeatureBookViewHolder(View itemView) {
            super(itemView);
            // The cast relies on onCreateViewHolder always supplying a FeatureBookItemView.
            featureBookItem = (FeatureBookItemView) itemView;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * The listener is read at click time, so it can be set after the adapter is attached.
     */
    public void setItemClickListener(FeatureBookClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface FeatureBookClickListener {
        void onItemClick(int position);
    }
}
