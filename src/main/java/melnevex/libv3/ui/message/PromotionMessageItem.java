/*
 * Message list row showing an image, a title and a subtitle. The constructor inflates the
 * promotion layout into this view and finds the children, and setInfo fills the texts and loads
 * the image URL with Glide into the image view.
 */
package melnevex.libv3.ui.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import melnevex.libv3.AppResources;
import app.config.ImageOptions;
import melnevex.libv3.ui.base.ObBaseItemView;
import melnevex.lib.ookbeeme.services.message.MessageInfo;

public class PromotionMessageItem extends ObBaseItemView<MessageInfo> {
    private ImageView image;
    private TextView title;
    private TextView subtitle;
    private DisplayImageOptions displayOptions;

    public PromotionMessageItem(Context context) {
        super(context);
        displayOptions = ImageOptions.defaultOptions();
        final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching the inflated layout to this view lets initViews find its children straight
        // away.
        inflater.inflate(AppResources.LayoutIds.promotionMessageItem, this, true);
        initViews();
    }

    @Override
    protected void initViews() {
        image = (ImageView) findViewById(AppResources.ViewIds.image);
        title = (TextView)findViewById(AppResources.ViewIds.title);
        subtitle = (TextView)findViewById(AppResources.ViewIds.promotionSubtitle);
    }

    @Override
    public void setInfo(MessageInfo info) {
        // Glide loads a thumbnail at half the size first, then swaps in the full image when it
        // arrives.
        Glide.with(getContext())
                .load(info.getImageUrl())
                .thumbnail(0.5f)
                .into(image);
        title.setText(info.getTitle());
        subtitle.setText(info.getSubtitle());

    }
}
