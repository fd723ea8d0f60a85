/*
 * Shows a banner for a FeatureItem inside a banner group, using the featureBannerGroup layout. The
 * constructor inflates the layout and initViews finds its cover ImageView. setInfo then has Glide
 * load the item's image URL, showing a half-size thumbnail first.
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
import melnevex.libv3.ui.base.ObBaseItemView;
import melnevex.libv3.ui.feature.FeatureItem;

public class FeatureBookItemViewBannerbookgroupServiceV4 extends ObBaseItemView<FeatureItem> {

    public static final String BANNER_GROUP_TAG = "BANNER_GROUP_FLURRY";

    private DisplayImageOptions displayOptions;
    private ImageView bannerImage;

    public FeatureBookItemViewBannerbookgroupServiceV4(Context context) {
        super(context);
        this.displayOptions = ImageOptions.roundedOptions(20, AppResources.DrawableRes.bannerPlaceholder);
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(AppResources.LayoutIds.featureBannerGroup, this, true);
        initViews();
    }


    @Override
    public void setInfo(FeatureItem info) {
        // AppConfig must already hold a context when setInfo runs, since it is passed to Glide
        // unchecked.
        Glide.with(AppConfig.getInstance().getContext()).load(info.getImageUrl()).thumbnail(0.5f).into(bannerImage);
    }

    @Override
    protected void initViews() {
        bannerImage = (ImageView) findViewById(AppResources.ViewIds.coverImage);
    }
}
