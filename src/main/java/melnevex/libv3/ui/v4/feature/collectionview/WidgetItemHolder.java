package melnevex.libv3.ui.v4.feature.collectionview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import melnevex.libv3.AppResources;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;

/**
 * Widget cell showing the widget's image with its title under it. The row layout is an empty
 * container; the image and the title are added to it here.
 */
public class WidgetItemHolder extends WidgetCellHolder {

    private final ImageView imageView;
    private final TextView titleView;

    public WidgetItemHolder(View itemView) {
        super(itemView);
        ViewGroup container = (ViewGroup) itemView;
        imageView = new ImageView(itemView.getContext());
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // the cover placeholder, as the layouts' image slots have, gives the slot its room until an image comes
        imageView.setBackgroundResource(AppResources.DrawableRes.default_cover);
        titleView = new TextView(itemView.getContext());
        titleView.setMaxLines(2);
        container.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void showWidget(WidgetInfoServiceV4 info) {
        titleView.setText(info.getTitle());
        String imageUrl = info.getImageUrl() != null ? info.getImageUrl() : info.getCoverUrl();
        if (imageUrl != null && imageUrl.length() > 0) {
            Glide.with(itemView.getContext()).load(imageUrl).into(imageView);
        } else {
            imageView.setImageDrawable(null);
        }
    }
}
