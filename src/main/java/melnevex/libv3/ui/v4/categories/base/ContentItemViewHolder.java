/*
 * Binds a CategoryWidget to a category row: the title, a rounded image loaded with Glide or a
 * placeholder, the follow button and the badge. The follow button depends on a resource flag read
 * in both the constructor and bindItem. It shows only for BOOK and MAGAZINE widgets that do not
 * hide it, and it gets a ContentItem model built from the widget.
 */
package melnevex.libv3.ui.v4.categories.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import config.AppConfig;
import app.content.ContentItem;
import melnevex.lib.ookbeeme.service.audioapi.CategoryWidget;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.AppResources;
import app.config.ImageOptions;
import melnevex.libv3.ui.v4.view.followbutton.ObFollowView;
import melnevex.libv3.utilities.ImageTransform;

public class ContentItemViewHolder extends RecyclerView.ViewHolder {
    private TextView titleView;
    private TextView subtitleView;
    private ImageView imageView;
    private ImageView badgeView;
    private ObFollowView followView;

    /**
     * Cast to FragmentActivity by the follow model, so the holder must be created with an activity
     * context.
     */
    private Context context;
    private View itemView;
    private DisplayImageOptions imageOptions = ImageOptions.roundedOptions(10, AppResources.DrawableRes.placeholder);

    private int contentTypeValue;

    /**
     * If the follow resource flag is off, the button is set to GONE here. bindItem only changes
     * its visibility when the flag is on, so it stays gone.
     */
    public ContentItemViewHolder(View itemView, Context context) {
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

    /**
     * The whole row: the adapter colours its background and takes its taps.
     */
    public View getContainerView() {
        return itemView;
    }

    public static int getLayoutId() {
        return AppResources.LayoutIds.item_category;
    }

    public void bindItem(CategoryWidget widget, ContentType contentType) {
        contentTypeValue = contentType.getIntValue();
        titleView.setText(widget.getTitle());

        // An empty URL sets the placeholder directly without starting a Glide request.
        if (TextUtils.isEmpty(widget.getImageUrl())) {
            imageView.setImageResource(AppResources.DrawableRes.placeholder);
        } else {
            Glide.with(context)
                .load(widget.getImageUrl())
                .asBitmap()
                .transform(new ImageTransform(itemView.getContext(), 0, 0, ImageTransform.Corners.ALL))
                .placeholder(AppResources.DrawableRes.placeholder)
                .animate(android.R.anim.fade_in)
                .into(imageView);
        }

        // INVISIBLE keeps the button's space in the row, unlike the GONE set in the constructor.
        // Types other than BOOK and MAGAZINE never show it.
        if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.enable_follow)) {
            if (contentType != ContentType.BOOK && contentType != ContentType.MAGAZINE) {
                followView.setVisibility(View.INVISIBLE);
            } else {
                if (widget.isFollowHidden()) {
                    followView.setVisibility(View.INVISIBLE);
                } else {
                    followView.setVisibility(View.VISIBLE);
                    // The model reads the widget each time a getter is called, not once at bind
                    // time.
                    followView.setModel(new ContentItem() {

                        @Override
                        public int getId() {
                            // the id is the last path segment of the link
                            return Integer.parseInt(widget.getLinkUrl().replaceFirst(".*/(\\w+).*", "$1"));
                        }

                        @Override
                        public FragmentActivity getActivity() {
                            return (FragmentActivity) context;
                        }

                        @Override
                        public int getPosition() {
                            return widget.getPosition();
                        }

                        @Override
                        public ContentType getContentType() {
                            // Reads the holder's field, not the bind parameter, so rebinding this
                            // recycled holder changes what an earlier model reports.
                            return ContentType.parseType(contentTypeValue);
                        }

                        @Override
                        public String getName() {
                            return widget.getTitle();
                        }
                    });
                }
            }
        }


        // The badge is made visible on every bind, whatever the widget holds.
        if (badgeView.getVisibility() != View.VISIBLE) {
            badgeView.setVisibility(View.VISIBLE);
        }
    }

    public View getItemView() {
        return itemView;
    }
}
