/*
 * Displays a list of freemium widget entries in a RecyclerView, converting each entry to a widget
 * model at bind time and handing it to a WidgetItemHolder inflated from the freemium layout. Every
 * cell gets the same transparent background. The listener set through setViewTypeListener is
 * passed to each holder as it binds, so it reaches rows bound after it is set.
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
import melnevex.libv3.ui.v4.feature.collectionview.BaseViewType;
import melnevex.libv3.ui.v4.feature.collectionview.WidgetCellHolder;
import melnevex.libv3.ui.v4.feature.collectionview.WidgetItemHolder;

public class FreemiumWidgetAdapter extends RecyclerView.Adapter<WidgetCellHolder> {
    private Context context;
    private List<WidgetFreemiumInfo> freemiumItems;
    private BaseViewType.ViewTypeListener viewTypeListener;
    private int backgroundColor;

    public FreemiumWidgetAdapter(Context context, List<WidgetFreemiumInfo> freemiumItems) {
        this.context = context;
        this.freemiumItems = freemiumItems;
        // Resolved once here; every row is bound with this same color.
        this.backgroundColor = ContextCompat.getColor(context, android.R.color.transparent);
    }

    @Override
    public void onBindViewHolder(@NonNull WidgetCellHolder holder, int position) {
        // The conversion is called again on each bind rather than cached in the adapter.
        holder.bind(freemiumItems.get(position).toWidgetInfoServiceV4(2), backgroundColor);
        holder.setViewTypeListener(viewTypeListener);
    }

    @NonNull
    @Override
    public WidgetCellHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(AppResources.layout.freemium_widget_item, parent, false);
        return new WidgetItemHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        if(freemiumItems != null) {
            return freemiumItems.size();
        }
        return 0;
    }

    public void setViewTypeListener(BaseViewType.ViewTypeListener viewTypeListener) {
        this.viewTypeListener = viewTypeListener;
    }
}
