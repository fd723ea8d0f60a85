package adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.interfaceclass.SimpleFeatureBookListener;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.ui.feature.book.FeatureBookItemView;
import melnevex.libv3.ui.feature.book.WidgetInfoTitleItem;
import melnevex.libv3.ui.listing.ContentAdapter;

/**
 * Items of a sorted widget list: each widget as a feature book view of the list's content type.
 * The item views report their own actions to the analytics tracker; a tap on a row goes to the
 * item click listener with its position.
 */
public class WidgetSortAdapter extends RecyclerView.Adapter<WidgetSortAdapter.ItemHolder> {

    private List<WidgetInfo> items = new ArrayList<>();
    private int contentType;
    private SimpleFeatureBookListener analyticsTracker;
    private ContentAdapter.OnItemClickListener onItemClickListener;

    public void setAnalyticsTracker(SimpleFeatureBookListener analyticsTracker) {
        this.analyticsTracker = analyticsTracker;
    }

    public void setOnItemClickListener(ContentAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Keeps the caller's list, so pages appended to it show after this call notifies again.
     */
    public void setItems(List<WidgetInfo> items, int contentType) {
        this.items = items;
        this.contentType = contentType;
        notifyDataSetChanged();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(new FeatureBookItemView((Activity) parent.getContext(), analyticsTracker, contentType));
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        holder.itemContent.setInfo(new WidgetInfoTitleItem(items.get(position), contentType));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final FeatureBookItemView itemContent;

        ItemHolder(FeatureBookItemView itemContent) {
            super(itemContent);
            this.itemContent = itemContent;
        }
    }
}
