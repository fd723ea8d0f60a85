/*
 * Shows up to five widgets followed by one trailing see-more row, or nothing at all when
 * showMoreButton is false. getItemViewType marks the last row as type 1, which onCreateViewHolder
 * turns into a WidgetSeeMoreHolder, while earlier rows become FreemiumWidgetHolder. The single
 * ItemClickListener serves both as the holders' view-type listener and as the receiver of row
 * clicks, reported by adapter position.
 */
package melnevex.libv3.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.ui.v4.feature.collectionview.BaseViewType;
import melnevex.libv3.ui.v4.feature.collectionview.FreemiumWidgetHolder;
import melnevex.libv3.ui.v4.feature.collectionview.WidgetBaseHolder;
import melnevex.libv3.ui.v4.feature.collectionview.WidgetSeeMoreHolder;

public class WidgetListAdapter extends RecyclerView.Adapter<WidgetBaseHolder> {
    private Context context;
    private ItemClickListener listener;
    private List<WidgetInfoServiceV4> widgets;
    private boolean showMoreButton;

    public WidgetListAdapter(Context context, List<WidgetInfoServiceV4> widgets, boolean showMoreButton) {
        this.context = context;
        this.widgets = widgets;
        this.showMoreButton = showMoreButton;
    }

    @Override
    public void onBindViewHolder(@NonNull WidgetBaseHolder holder, int position) {
        // The trailing row receives null when there are five or fewer widgets, and the sixth
        // widget when there are more.
        holder.bind(getWidget(position));
        holder.setViewTypeListener(listener);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it reflects moves made after binding.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @NonNull
    @Override
    public WidgetBaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0: return new FreemiumWidgetHolder(context, parent);
            default: return new WidgetSeeMoreHolder(context, parent);
        }
    }

    @Override
    public int getItemCount() {
        // At most five widgets plus one trailing item
        if(showMoreButton) {
            // For example, three widgets give four rows, and eight give six.
            return widgets.size() > 5 ? 6 : widgets.size() + 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(showMoreButton) {
            // Only the row at index getItemCount() - 1 is type 1; with three widgets that is index
            // 3.
            return position >= getItemCount() - 1 ? 1 : 0;
        } else {
            return 0;
        }
    }

    private WidgetInfoServiceV4 getWidget(int position) {
        // Positions past the end of the widget list yield null instead of throwing.
        return widgets.size() > position ? widgets.get(position) : null;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener extends BaseViewType.ViewTypeListener {
        void onItemClick(int position);
    }
}
