/*
 * Shows one audio book as a list item. The constructor inflates the item layout into this view and
 * binds its child views. The book container starts invisible, and nothing in this class shows it
 * again. setInfo writes the title, clears the description and loads the cover with Glide. Callers
 * toggle the show-more icon and set a type value, which is only stored here.
 */
package melnevex.libv3.ui.audio.ItemView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.feed.model.AudioBookInfo;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import melnevex.libv3.AppResources;
import app.config.ImageOptions;
import melnevex.libv3.ui.base.ObBaseItemView;

public class AudioCategoriesBookItemView extends ObBaseItemView<AudioBookInfo>
{

    private TextView titleView,subtitleView;

    private TextView descriptionView;
    private ImageView coverImageView;
    private ImageView showMoreImage;
    private ProgressBar progressBar;
    private RelativeLayout containerView;

    private DisplayImageOptions displayOptions =
            ImageOptions.roundedOptions(10, AppResources.DrawableRes.cover_placeholder);
    private int type;

    public AudioCategoriesBookItemView(Context context)
    {
        super(context);
        LayoutInflater
                inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(AppResources.LayoutIds.item_audio_categories_book, this, true);
        initViews();
    }

    @Override
    protected void initViews()
    {
        titleView = (TextView) findViewById(AppResources.ViewIds.book_title);
        descriptionView = (TextView) findViewById(AppResources.ViewIds.book_description);
        coverImageView = (ImageView) findViewById(AppResources.ViewIds.book_cover);
        showMoreImage = (ImageView)findViewById(AppResources.ViewIds.show_more_image);
        subtitleView = (TextView) findViewById(AppResources.ViewIds.book_subtitle);
        containerView = findViewById(AppResources.ViewIds.book_container);
        // INVISIBLE keeps the container's layout space, so rows keep their height while it is
        // hidden.
        containerView.setVisibility(View.INVISIBLE);
        progressBar = findViewById(AppResources.ViewIds.book_progress);
    }

    @Override
    public void setInfo(AudioBookInfo newsFeed)
    {
        // The description is always set to an empty string, so a reused row never keeps text from
        // an earlier book.
        titleView.setText(newsFeed.getTitle());
        descriptionView.setText("");

        // Show the placeholder cover when no icon URL is set.
        if(newsFeed.getIconImageUrl() == null){
            // With no icon URL, the placeholder drawable is loaded through Glide. thumbnail(0.5f)
            // first shows a half-size version while the full image loads.
            Glide.with(this.getContext())
                    .load(AppResources.DrawableRes.cover_placeholder)
                    .thumbnail(0.5f)
                    .into(coverImageView);
        }else {
            // When the icon URL is set, the book's image URL is the one passed to Glide.
            Glide.with(this.getContext())
                    .load(newsFeed.getImageUrl())
                    .thumbnail(0.5f)
                    .into(coverImageView);
        }
    }

    /**
     * INVISIBLE hides the icon but keeps its space, so the text beside it does not shift when it
     * is toggled.
     */
    public void setINVISIBLEImgshowmore(){
        showMoreImage.setVisibility(View.INVISIBLE);
    }

    public void setType(int type){
        this.type=type;
    }

    public void setVISIBLEImgshowmore(){
        showMoreImage.setVisibility(View.VISIBLE);
    }


}
