/*
 * Shows a single banner image for a FeatureItem, using the same featureBanner layout as the
 * WidgetInfo banner. The context given to the constructor is stored and later passed to Glide when
 * setInfo loads the item's image URL into the cover ImageView.
 */
package melnevex.libv3.ui.feature.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import melnevex.libv3.AppResources;
import app.config.ImageOptions;
import melnevex.libv3.ui.base.ObBaseItemView;
import melnevex.libv3.ui.feature.FeatureItem;

public class FeatureBookItemViewBannerServiceV4 extends ObBaseItemView<FeatureItem> {

    private DisplayImageOptions displayOptions;
    private ImageView bannerImage;
    private Context context;

    public FeatureBookItemViewBannerServiceV4(Context context) {
        super(context);
        this.context = context;
        this.displayOptions = ImageOptions.defaultOptions();
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(AppResources.LayoutIds.featureBanner, this, true);
        initViews();
    }


    @Override
    public void setInfo(FeatureItem info) {
        Glide.with(context).load(info.getImageUrl()).into(bannerImage);
    }

    @Override
    protected void initViews() {
        bannerImage = (ImageView) findViewById(AppResources.ViewIds.coverImage);
    }
}
