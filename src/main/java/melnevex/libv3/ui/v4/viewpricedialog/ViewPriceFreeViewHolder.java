/*
 * Shows one buffet option row in the price list and reports clicks on it. bind stores the
 * ObMeFreeInfo and sets the single label from the content type and from whether LibraryUtils
 * grants access at that permission level. setClickListener passes the stored info back to the
 * adapter's listener. bind must run before a click, since the click reads the stored info.
 */
package melnevex.libv3.ui.v4.viewpricedialog;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.R;
import melnevex.libv3.adapter.PriceOptionAdapter;
import melnevex.libv3.service.shop.ObMeFreeInfo;
import melnevex.libv3.utilities.LibraryUtils;

public class ViewPriceFreeViewHolder extends RecyclerView.ViewHolder {

    private TextView priceText;

    /**
     * Set by bind and read on click; null until bind has run.
     */
    private ObMeFreeInfo freeInfo;
    private boolean showDetail;

    public ViewPriceFreeViewHolder(View view) {
        super(view);
        bindViews();
    }

    public ViewPriceFreeViewHolder(View view, boolean showDetail) {
        super(view);
        this.showDetail = showDetail;
        bindViews();
    }

    private void bindViews() {
        priceText = itemView.findViewById(R.id.tv_price);
    }

    /**
     * Label choice: accessible audio shows the listen text, other accessible content shows the
     * free text, and content that cannot be accessed shows the not-available text.
     */
    public void bind(ObMeFreeInfo freeInfo2, ContentType contentType, boolean canCache) {
        freeInfo = freeInfo2;
        // The last argument is fixed to false; canCache comes from the caller.
        boolean isAccessible = LibraryUtils.canAccessIssue(itemView.getContext(), freeInfo2.getPermissionLevel(),
                canCache, false);
        if (isAccessible) {
            if (contentType == ContentType.AUDIO) {
                priceText.setText(itemView.getContext().getString(R.string.str5083_buffet_alacarte_listen));
            } else {
                priceText.setText(itemView.getContext().getString(R.string.free));
            }
        } else {
            priceText.setText(itemView.getContext().getString(R.string.str5013_readmoreissue_magazine_list_online_sale_notavailable));
        }
    }

    /*
     * Set ClickListener for this viewHolder
     */
    public void setClickListener(final PriceOptionAdapter.PriceOptionListener listener, final boolean isAvailable) {
        // Set on item of PriceOption Clicked
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isAvailable is fixed when the listener is set, while freeInfo is whatever bind
                // stored last, so rebinding a row updates the info but not the flag.
                listener.onFreeInfoChanged(freeInfo, isAvailable);
            }
        });
    }
}
