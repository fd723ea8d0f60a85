/*
 * Message list row showing an image, a title and a subtitle. The constructor inflates the news
 * layout directly into this view and looks up its children; setInfo then fills them from a
 * MessageInfo, loading the image through the shared Universal Image Loader instance.
 */
package melnevex.libv3.ui.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import melnevex.libv3.AppResources;
import app.config.ImageOptions;
import melnevex.libv3.ui.base.ObBaseItemView;
import melnevex.lib.ookbeeme.services.message.MessageInfo;

public class NewsMessageItem extends ObBaseItemView<MessageInfo> {
    private ImageLoader imageLoader;
    private ImageView image;
    private TextView title;
    private TextView subtitle;

    private DisplayImageOptions displayOptions;

    public NewsMessageItem(Context context) {
        super(context);
        imageLoader = ImageLoader.getInstance();
        displayOptions = ImageOptions.defaultOptions();

        final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true makes the layout's views children of this item, which
        // is why initViews can find them right after.
        inflater.inflate(AppResources.LayoutIds.newsMessageItem, this, true);
        initViews();
    }

    @Override
    protected void initViews() {
        image = (ImageView) findViewById(AppResources.ViewIds.image);
        title = (TextView)findViewById(AppResources.ViewIds.title);
        subtitle = (TextView)findViewById(AppResources.ViewIds.newsSubtitle);

    }

    @Override
    public void setInfo(MessageInfo info) {
        // The loader fetches the image asynchronously using the default display options captured
        // in the constructor.
        imageLoader.displayImage(info.getImageUrl(),image,displayOptions);
        title.setText(info.getTitle());
        subtitle.setText(info.getSubtitle());
    }

}
