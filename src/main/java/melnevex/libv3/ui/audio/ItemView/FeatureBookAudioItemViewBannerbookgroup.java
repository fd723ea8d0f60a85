/*
 * Shows one audiobook banner for a book group. It inflates its own layout and finds the cover
 * image, then loads the book's image URL into that view with Glide through the application context
 * from AppConfig. A half-size thumbnail of the same image is requested alongside, so a preview can
 * appear before the full image arrives.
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

public class FeatureBookAudioItemViewBannerbookgroup extends ObBaseItemView<AudioBookInfo> {

    private ImageView imageView;
    private DisplayImageOptions displayOptions;

    public FeatureBookAudioItemViewBannerbookgroup(Context context) {
        super(context);
        displayOptions = ImageOptions.roundedOptions(20, R.drawable.banner_placeholder);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_group_featured_banner_bookgroup, this, true);
        initViews();
    }

    @Override
    public void setInfo(AudioBookInfo book) {
        // Unlike the plain banner, this does not check the AppConfig context for null before
        // calling Glide.
        Glide.with(AppConfig.getInstance().getContext()).load(book.getImageUrl()).thumbnail(0.5f).into(imageView);
    }

    @Override
    protected void initViews() {
        imageView = (ImageView) findViewById(R.id.cover_image);
    }
}
