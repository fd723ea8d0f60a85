/*
 * Binds a WidgetInfo's title, description and cover image into the same category row layout the
 * book view uses, but without any follow or show-more controls. The cover comes through Glide, or
 * from the placeholder drawable when the URL is null.
 */
package melnevex.libv3.ui.categories.magazine;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import melnevex.libv3.AppResources;
import app.config.ImageOptions;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.ui.base.ObBaseItemView;

import config.AppConfig;

public class CategoriesMagazineItemView extends ObBaseItemView<WidgetInfo> {
    private TextView titleView, descriptionView;

    private DisplayImageOptions displayOptions = ImageOptions.defaultOptions();

    private ImageView imageView;

    public CategoriesMagazineItemView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true makes the layout's views children of this view, so initViews can find
        // them by id right after.
        inflater.inflate(AppResources.LayoutIds.categoriesItem, this, true);
        initViews();
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(AppResources.ViewIds.titleText);
        descriptionView = (TextView) findViewById(AppResources.ViewIds.descriptionText);
        // Only these three views are looked up; the layout's other views keep their inflated
        // state, because nothing here changes them.
        imageView = (ImageView) findViewById(AppResources.ViewIds.coverImage);
    }

    @Override
    public void setInfo(WidgetInfo info) {
        titleView.setText(info.getTitle());
        descriptionView.setText(info.getDescription());
        // A null URL shows the placeholder cover; any other value, empty included, goes through
        // the Glide call chain.
        if (info.getImageUrl() == null) {
            imageView.setImageResource(AppResources.DrawableRes.placeholderCover);
        } else {
            // Glide is started with the context from AppConfig, not this view's context;
            // thumbnail(0.5f) first shows a half-size load of the same image until the full one
            // arrives.
            Glide.with(AppConfig.getInstance().getContext()).load(info.getImageUrl()).thumbnail(0.5f).into(imageView);

        }
    }
}
