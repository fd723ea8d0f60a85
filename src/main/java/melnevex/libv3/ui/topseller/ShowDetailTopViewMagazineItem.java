/*
 * Draws one magazine cover in the detail strip and toggles a selection container. initViews finds
 * the cover image and the container in the inflated layout, and must run before setInfo,
 * showSelected or hideSelected use them; the constructor calls it right after inflating.
 */
package melnevex.libv3.ui.topseller;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import config.AppConfig;
import melnevex.libv3.AppResources;
import app.config.ImageOptions;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.ui.base.ObBaseItemView;

public class ShowDetailTopViewMagazineItem extends ObBaseItemView<WidgetInfo> {
    private DisplayImageOptions imageOptions = ImageOptions.defaultOptions();
    private ImageView coverImage;
    private LinearLayout container;

    public ShowDetailTopViewMagazineItem(Context context) {
        super(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(AppResources.LayoutIds.show_detail_top_magazine_item, this, true);
        initViews();
    }

    @Override
    protected void initViews() {
        coverImage = (ImageView) findViewById(AppResources.ViewIds.cover_image);
        container = (LinearLayout) findViewById(AppResources.ViewIds.magazine_selected_layout);
    }

    @Override
    public void setInfo(WidgetInfo info) {
        // Glide loads the cover from the widget's image URL, showing a half-size thumbnail first.
        Glide.with(AppConfig.getInstance().getContext()).load(info.getImageUrl()).thumbnail(0.5f).into(coverImage);
    }

    public void showSelected(){
        container.setVisibility(VISIBLE);
    }

    /**
     * GONE removes the container from layout, so an unselected cover leaves no space for it.
     */
    public void hideSelected(){container.setVisibility(GONE);}
}
