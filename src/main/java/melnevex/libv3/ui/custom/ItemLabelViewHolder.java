/*
 * Recycler row holder that shows a colored label for a price option. bind resets the text color,
 * then sets background, text and sometimes text color from the product type of the item, and hides
 * the row for any other type.
 */
package melnevex.libv3.ui.custom;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import melnevex.lib.LibResources;
import melnevex.libv3.AppResources;
import melnevex.libv3.adapter.PriceOptionAdapter;
import app.purchase.PriceOptionModel;

public class ItemLabelViewHolder extends RecyclerView.ViewHolder {

    private TextView labelView;
    private LinearLayout container;
    private PriceOptionModel item;

    public ItemLabelViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    private void bindViews(View v) {
        container = v.findViewById(AppResources.ViewIds.label_container);
        labelView = v.findViewById(AppResources.ViewIds.label_text);
    }

    public void bind(PriceOptionModel item) {
        this.item = item;
        // The cast throws for any PriceOptionModel that is not a purchase.item.ProductTypeItem.
        purchase.item.ProductTypeItem sItem = (purchase.item.ProductTypeItem) item;
        // Reset first because holders are reused and only the buffet branch changes the text
        // color; without it, a row recycled from a buffet item would keep that color.
        labelView.setTextColor(ContextCompat.getColor(itemView.getContext(), AppResources.ColorIds.label_text));
        if(sItem.getAdapter() == PriceOptionAdapter.ProductType.BUFFET) {
            container.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), AppResources.ColorIds.label_buffet_background));
            labelView.setText(itemView.getContext().getString(AppResources.StringIds.label_buffet));
            labelView.setTextColor(ContextCompat.getColor(itemView.getContext(), LibResources.ColorIds.label_buffet_text));
        } else if(sItem.getAdapter() == PriceOptionAdapter.ProductType.SINGLE_ISSUE) {
            container.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), AppResources.ColorIds.label_issue_background));
            labelView.setText(itemView.getContext().getString(AppResources.StringIds.label_single_issue));
        } else if(sItem.getAdapter() == PriceOptionAdapter.ProductType.SUBSCRIBE) {
            container.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), AppResources.ColorIds.label_issue_background));
            labelView.setText(itemView.getContext().getString(AppResources.StringIds.label_subscribe));
        } else {
            // Any other product type hides the whole row rather than showing an empty label.
            itemView.setVisibility(View.GONE);
        }


    }

}
