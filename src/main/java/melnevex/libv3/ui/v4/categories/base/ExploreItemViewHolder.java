/*
 * Binds an ExploreItems entry to a category row. It shows the name and either the icon loaded
 * through Glide or a default category icon, hides the follow button and shows the badge. It uses
 * the same layout and views as ContentItemViewHolder, but the follow button never appears here.
 */
package melnevex.libv3.ui.v4.categories.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import config.AppConfig;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.ExploreItems;
import melnevex.libv3.AppResources;
import app.config.ImageOptions;
import melnevex.libv3.ui.v4.view.followbutton.ObFollowView;
import melnevex.libv3.utilities.ImageTransform;

public class ExploreItemViewHolder extends RecyclerView.ViewHolder {
    private TextView titleView;
    private TextView subtitleView;
    private ImageView imageView;
    private ImageView badgeView;
    private ObFollowView followView;

    private View itemView;
    private Context context;

    private DisplayImageOptions imageOptions = ImageOptions.roundedOptions(10, AppResources.DrawableRes.placeholder);

    private int contentTypeValue;

    /**
     * If the follow resource flag is off, the button is set to GONE here; bindItem hides it on
     * every bind in any case.
     */
    public ExploreItemViewHolder(View itemView, Context context) {
        super(itemView);
        this.itemView = itemView;
        this.context = context;
        titleView = itemView.findViewById(AppResources.ViewIds.title);
        subtitleView = itemView.findViewById(AppResources.ViewIds.subtitle);
        imageView = itemView.findViewById(AppResources.ViewIds.image);
        badgeView = itemView.findViewById(AppResources.ViewIds.badge);
        followView = itemView.findViewById(AppResources.ViewIds.follow_button);
        boolean enableFollow = AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.enable_follow);
        if (!enableFollow) {
            followView.setVisibility(View.GONE);
        }
    }

    public static int getLayoutId() {
        return AppResources.LayoutIds.item_category;
    }

    public void bindItem(ExploreItems item, ContentType contentType) {
        contentTypeValue = contentType.getIntValue();
        titleView.setText(item.getmName());

        // Glide.clear cancels any load still pending for this recycled view, so an earlier item's
        // icon cannot later replace the default icon.
        if (TextUtils.isEmpty(item.getmIconUrl())) {
            Glide.clear(imageView);
            imageView.setImageResource(AppResources.DrawableRes.category_icon_default);
        } else {
            Glide.with(context)
                .load(item.getmIconUrl())
                .asBitmap()
                .transform(new ImageTransform(itemView.getContext(),10,0))
                .placeholder(AppResources.DrawableRes.placeholder)
                .animate(android.R.anim.fade_in)
                .into(imageView);
        }

        // Category rows never show a follow button, whatever the resource flag says.
        followView.setVisibility(View.GONE);

        // The badge is made visible on every bind.
        if (badgeView.getVisibility() != View.VISIBLE) {
            badgeView.setVisibility(View.VISIBLE);
        }
    }

    public View getItemView() {
        return itemView;
    }
}
