/*
 * Holds the views of one horizontal book item and fills them from a WidgetFreemiumInfo on every
 * bind. Taps on the container layout go through dispatchAction, and taps elsewhere on the item go
 * through dispatchClick. Both send the position read at tap time to the listener stored in
 * WidgetViewHolder.
 */
package melnevex.libv3.verticalhorizontallistview.new_horizontal_item_view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import melnevex.libv3.R;
import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;
import melnevex.libv3.ui.custom.V3BookImageViewCustom;

public class BookWidgetViewHolder extends WidgetViewHolder {
    protected V3BookImageViewCustom coverImage;
    protected TextView titleText;
    protected TextView subtitleText;
    protected ImageView badgeImage;
    protected LinearLayout containerLayout;

    public BookWidgetViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    private void bindViews(View view){
        containerLayout = view.findViewById(R.id.layout_container);
        coverImage = view.findViewById(R.id.iv_cover);
        titleText = view.findViewById(R.id.tv_widget_title);
        subtitleText = view.findViewById(R.id.tv_widget_subtitle);
        badgeImage = view.findViewById(R.id.iv_badge);
    }

    /**
     * Empty fields clear the earlier content, which matters when the holder is recycled.
     */
    public void bind(WidgetFreemiumInfo info) {
        // Loads the cover as a bitmap into the custom image view. With no URL, the pending Glide
        // request is cleared first, so a slower load for an earlier item cannot land on this
        // recycled view afterwards.
        if (!TextUtils.isEmpty(info.getCoverUrl())) {
            Glide.with(itemView.getContext())
                    .load(info.getCoverUrl())
                    .asBitmap()
                    .into(coverImage);
        } else {
            Glide.clear(coverImage);
            coverImage.setImageBitmap(null);
        }
        if (!TextUtils.isEmpty(info.getTitle())) {
            titleText.setText(info.getTitle());
        } else {
            titleText.setText("");
        }
        if (!TextUtils.isEmpty(info.getSubTitle())) {
            subtitleText.setText(info.getSubTitle());
        } else {
            subtitleText.setText("");
        }
        // The container is its own click target, so taps inside it reach this listener instead of
        // the item's listener below.
        containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at tap time, so it reflects moves since binding and
                // is -1 if the item has left the adapter.
                dispatchAction(info, getAdapterPosition());
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchClick(info, getAdapterPosition());
            }
        });
    }
}
