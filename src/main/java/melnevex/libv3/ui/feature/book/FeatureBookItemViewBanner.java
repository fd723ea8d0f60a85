/*
 * Shows a single banner image for a WidgetInfo. The constructor inflates the featureBanner layout
 * and initViews finds its cover ImageView. setInfo then loads the widget's image URL into that
 * view with Glide.
 */
package melnevex.libv3.ui.feature.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import config.AppConfig;
import melnevex.libv3.AppResources;
import app.config.ImageOptions;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.ui.base.ObBaseItemView;

public class FeatureBookItemViewBanner extends ObBaseItemView<WidgetInfo> {

    private DisplayImageOptions displayOptions;
    private ImageView bannerImage;

    public FeatureBookItemViewBanner(Context context) {
        super(context);
        this.displayOptions = ImageOptions.defaultOptions();
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(AppResources.LayoutIds.featureBanner, this, true);
        initViews();
    }


    @Override
    public void setInfo(WidgetInfo info) {
        Context context = AppConfig.getInstance().getContext();
        if (context != null)
            Glide.with(context.getApplicationContext()).load(info.getImageUrl()).into(bannerImage);
    }

    @Override
    protected void initViews() {
        bannerImage = (ImageView) findViewById(AppResources.ViewIds.coverImage);
    }
}
