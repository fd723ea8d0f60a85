/*
 * Shows one full-width audiobook banner: the constructor inflates the banner layout and finds the
 * cover image, and setInfo loads the book's image URL into it with Glide through the application
 * context from AppConfig. When that context is null, setInfo does nothing and the view keeps
 * whatever image it already had.
 */
package melnevex.libv3.ui.audio.ItemView;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import app.feed.model.AudioBookInfo;

import app.config.ImageOptions;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.ObBaseItemView;
import config.AppConfig;

public class FeatureBookAudioItemViewBanner extends ObBaseItemView<AudioBookInfo> {

    private ImageView imageView;
    private DisplayImageOptions displayOptions;

    public FeatureBookAudioItemViewBanner(Context context) {
        super(context);
        displayOptions = ImageOptions.defaultOptions();

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_group_featured_banner, this, true);
        initViews();
    }

    @Override
    public void setInfo(AudioBookInfo book) {
        Context context = AppConfig.getInstance().getContext();
        if (context != null) {
            Glide.with(context).load(book.getImageUrl()).into(imageView);
        }
    }

    @Override
    protected void initViews() {
        imageView = (ImageView) findViewById(R.id.cover_image);
    }

}
