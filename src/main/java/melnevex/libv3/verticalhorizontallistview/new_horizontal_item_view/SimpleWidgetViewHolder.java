/*
 * Fills one slide item's cover, title and subtitle from a WidgetFreemiumInfo. Any tap on the whole
 * item goes through dispatchClick with the position read at tap time.
 */
package melnevex.libv3.verticalhorizontallistview.new_horizontal_item_view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import melnevex.libv3.R;
import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;

public class SimpleWidgetViewHolder extends WidgetViewHolder {
    private ImageView coverImage;
    private TextView titleText;
    private TextView subtitleText;

    public SimpleWidgetViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    private void bindViews(View view){
        coverImage = view.findViewById(R.id.iv_cover);
        titleText = view.findViewById(R.id.tv_widget_title);
        subtitleText = view.findViewById(R.id.tv_widget_subtitle);
    }

    /**
     * Empty fields are cleared, so a recycled holder does not show text or a cover from an
     * earlier item.
     */
    public void bind(WidgetFreemiumInfo info){
        if(!TextUtils.isEmpty(info.getCoverUrl())){
            // Uses Glide's default drawable load. Center-crop is set only when a cover exists, so
            // clearing the cover leaves the scale type as an earlier bind set it.
            Glide.with(itemView.getContext())
                    .load(info.getCoverUrl())
                    .into(coverImage);
            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            // Clearing cancels any pending load for an earlier item before the drawable is
            // removed, so a late result cannot reappear here.
            Glide.clear(coverImage);
            coverImage.setImageDrawable(null);
        }
        if(!TextUtils.isEmpty(info.getTitle())){
            titleText.setText(info.getTitle());
        } else {
            titleText.setText(null);
        }
        if(!TextUtils.isEmpty(info.getSubTitle())){
            subtitleText.setText(info.getSubTitle());
        } else {
            subtitleText.setText(null);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when tapped and is -1 if the item has left the adapter.
                dispatchClick(info, getAdapterPosition());
            }
        });
    }
}
