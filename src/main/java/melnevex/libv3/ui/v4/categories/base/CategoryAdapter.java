/*
 * Binds CategoryWidget entries to ContentItemViewHolder rows, stripes their backgrounds by row and
 * reports taps to an OnCategoryClickListener. It reads the list it was given on every call, so the
 * owner changes that list and then notifies to update the view.
 */
package melnevex.libv3.ui.v4.categories.base;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import melnevex.lib.ookbeeme.service.audioapi.CategoryWidget;
import com.appconfig.AppConfig;
import melnevex.lib.data.type.ContentType;

public class CategoryAdapter extends RecyclerView.Adapter<ContentItemViewHolder> {
    private Context context;
    private final int contentTypeValue;
    private ArrayList<CategoryWidget> widgets;
    private OnCategoryClickListener clickListener;

    public CategoryAdapter(Context context, int contentType, ArrayList<CategoryWidget> widgets) {
        this.context = context;
        this.contentTypeValue = contentType;
        this.widgets = widgets;
    }

    @Override
    public void onBindViewHolder(final ContentItemViewHolder holder, int position) {

        final CategoryWidget widget = widgets.get(position);
        // A null entry is left unbound, so the holder keeps whatever it showed before.
        if (widget == null) {
            return;
        }

        holder.bindItem(widget, ContentType.parseType(contentTypeValue));
        if (AppConfig.isTablet) {
            // two columns: alternate the background per row of two items
            switch (position % 4) {
                // Example: positions 0 and 1 form the first row and get the first color, 2 and 3
                // get the second, and 4 and 5 get the first again.
                case 0:
                case 1:
                    holder.getContainerView().setBackgroundColor(Color.parseColor("#fff5f5f5"));
                    break;
                default:
                    holder.getContainerView().setBackgroundColor(Color.parseColor("#ffe2e2e2"));
                    break;
            }
        } else {
            // One column: even positions get the first color and odd positions the second.
            if (position % 2 == 0) {
                holder.getContainerView().setBackgroundColor(Color.parseColor("#fff5f5f5"));
            } else {
                holder.getContainerView().setBackgroundColor(Color.parseColor("#ffe2e2e2"));
            }
        }

        holder.getContainerView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The widget is the one captured at bind time, while the position is read when the
                // tap happens.
                if (clickListener != null)
                    clickListener.onItemClick(widget,holder.getAdapterPosition());
            }
        });
    }

    @Override
    public ContentItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(ContentItemViewHolder.getLayoutId(), parent, false);
        return new ContentItemViewHolder(convertView, context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return widgets == null ? 0 : widgets.size();
    }

    public void setClickListener(OnCategoryClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnCategoryClickListener {
       public void onItemClick(final CategoryWidget widget, final int position);
    }
}
