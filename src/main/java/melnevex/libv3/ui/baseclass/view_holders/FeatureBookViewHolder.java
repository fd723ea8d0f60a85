package melnevex.libv3.ui.baseclass.view_holders;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import melnevex.libv3.interfaceclass.FeatureBookActionListener;
import melnevex.libv3.ui.feature.book.FeatureBookItemView;
import melnevex.libv3.ui.feature.book.WidgetInfoTitleItem;

/**
 * Row of a featured book list. The row layout is an empty container; the first bind puts a
 * FeatureBookItemView for the content type into it, later binds reuse that view.
 */
public class FeatureBookViewHolder extends RecyclerView.ViewHolder {

    private FeatureBookItemView itemContent;

    public FeatureBookViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(WidgetInfoTitleItem item, int contentType, int position, FeatureBookActionListener listener) {
        if (itemContent == null) {
            itemContent = new FeatureBookItemView((Activity) itemView.getContext(), listener, contentType);
            ((ViewGroup) itemView).addView(itemContent);
        }
        itemContent.setInfo(item);
        itemContent.setPositionInfo(position);
    }
}
