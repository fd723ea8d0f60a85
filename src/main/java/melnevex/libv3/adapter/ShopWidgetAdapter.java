/*
 * Shows shop widgets in a RecyclerView, fed either by a list of widget models or by freemium
 * entries depending on the constructor used. With widget models, rows are capped at six and each
 * row can take its background from a colors list matched by position. With freemium entries, every
 * row is shown on a transparent background. Both paths bind through a WidgetItemHolder inflated
 * from the shop widget layout and pass on the current listener.
 */
package melnevex.libv3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import melnevex.libv3.AppResources;
import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.ui.v4.feature.collectionview.BaseViewType;
import melnevex.libv3.ui.v4.feature.collectionview.WidgetCellHolder;
import melnevex.libv3.ui.v4.feature.collectionview.WidgetItemHolder;

public class ShopWidgetAdapter extends RecyclerView.Adapter<WidgetCellHolder> {
    private Context context;
    private List<WidgetInfoServiceV4> widgets;
    private BaseViewType.ViewTypeListener viewTypeListener;
    private List<Integer> colors;
    private List<WidgetFreemiumInfo> freemiumItems;
    private int backgroundColor;


    /**
     * When non-null, colors is read by row index in onBindViewHolder, so it needs an entry for
     * each shown row, up to six.
     */
    public ShopWidgetAdapter(Context context, List<WidgetInfoServiceV4> widgets, List<Integer> colors) {
        this.context = context;
        this.widgets = widgets;
        this.colors = colors;
        this.backgroundColor = ContextCompat.getColor(context, android.R.color.transparent);
    }

    public ShopWidgetAdapter(Context context, List<WidgetFreemiumInfo> freemiumItems) {
        this.context = context;
        this.freemiumItems = freemiumItems;
        // No colors in this mode, so every row keeps the transparent background.
        this.colors = null;
        this.backgroundColor = ContextCompat.getColor(context, android.R.color.transparent);
    }

    @Override
    public void onBindViewHolder(@NonNull WidgetCellHolder holder, int position) {
        // Overwrites the shared field, so with colors present each bind uses the entry for its own
        // position.
        if(colors != null) {
            backgroundColor = colors.get(position);
        }
        // Widget models are used whenever they are set; freemium entries only otherwise.
        if(widgets != null) {
            holder.bind(widgets.get(position), backgroundColor);
        } else {
            holder.bind(freemiumItems.get(position).toWidgetInfoServiceV4(2), backgroundColor);
        }
        holder.setViewTypeListener(viewTypeListener);
    }

    @NonNull
    @Override
    public WidgetCellHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(AppResources.layout.shop_widget_item, parent, false);
        return new WidgetItemHolder(view);
    }

    @Override
    public int getItemCount() {
        if(widgets != null) {
            // Caps the rows at six: eight widgets give six rows, four give four.
            return widgets.size() <= 6 ? widgets.size() : 6;
        } else
            if(freemiumItems != null) {
            return freemiumItems.size();
        }
        return 0;
    }


    public void setViewTypeListener(BaseViewType.ViewTypeListener viewTypeListener) {
        this.viewTypeListener = viewTypeListener;
    }
}
