/*
 * Adapts a list of ExploreItems to rows made by ExploreItemViewHolder, striping row backgrounds
 * and forwarding taps to one listener. The list is copied once in the constructor, so the rows
 * show that snapshot. Each bind sets the row colour from the position and the column mode, and
 * sets a click handler that reports the item and its current position.
 */
package melnevex.libv3.ui.v4.categories.base;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import com.appconfig.AppConfig;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.ExploreItems;

public class ExploreAdapter extends RecyclerView.Adapter<ExploreItemViewHolder> {
    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * A private copy of the constructor's list; later changes to the caller's list do not reach
     * the rows.
     */
    private ArrayList<ExploreItems> items;
    /**
     * The stored int is parsed back into a ContentType on each bind.
     */
    private final int contentTypeValue;

    public ExploreAdapter(Context context, int contentType, List<ExploreItems> items) {
        this.context = context;
        this.contentTypeValue = contentType;
        this.items = new ArrayList<>(items);
    }

    @Override
    public void onBindViewHolder(ExploreItemViewHolder holder, final int position) {
        final ExploreItems item = items.get(position);
        // A null entry leaves the holder with whatever it showed before.
        if (item == null) {
            return;
        }

        holder.bindItem(item, ContentType.parseType(contentTypeValue));

        // Stripes follow the grid's rows. With two columns, positions 0 and 1 are light, 2 and 3
        // are dark, and 4 and 5 are light again. With one column, colours alternate on each item.
        if (AppConfig.TWO_COLUMNS) {
            // two columns: alternate colours per row of two items
            switch (position % 4) {
                case 0:
                case 1:
                    holder.getItemView().setBackgroundColor(Color.parseColor("#fff5f5f5"));
                    break;
                default:
                    holder.getItemView().setBackgroundColor(Color.parseColor("#ffe2e2e2"));
            }
        } else {
            if (position % 2 == 0) {
                holder.getItemView().setBackgroundColor(Color.parseColor("#fff5f5f5"));
            } else {
                holder.getItemView().setBackgroundColor(Color.parseColor("#ffe2e2e2"));
            }
        }

        // The listener is read at click time, so one set after binding still works. The position
        // comes from the holder at click time, while the item is the one captured at bind.
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(item, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public ExploreItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(ExploreItemViewHolder.getLayoutId(), parent, false);
        // Passes the adapter's context, not the parent's, so Glide and resources in the holder use
        // the context given to this adapter.
        return new ExploreItemViewHolder(v, context);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(ExploreItems exploreItems, int position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

}
