/*
 * Inflates one category row and binds a WidgetInfo to it: title, description, a cover image loaded
 * with Glide (or a placeholder when the URL is null), and a follow button whose background and
 * label follow the item's follow flag. Callers control the "show more" arrow and the follow
 * layout. setType hides the follow layout for the DISNEYBOOK and NOVEL types, and
 * setINVISIBLEImgshowmore reveals it only for other types, so the type should be set first. The
 * follow spinner's visibility is mirrored in progressFollowState for getProgressFollowState, and
 * every setInfo call resets it to gone.
 */
package melnevex.libv3.ui.categories.book;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.AppResources;
import app.config.ImageOptions;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.ui.base.ObBaseItemView;

import config.AppConfig;

public class CategoriesBookItemView extends ObBaseItemView<WidgetInfo> {
    /**
     * Values held by progressFollowState and returned by getProgressFollowState; they match
     * whether the progress bar was last made gone or visible.
     */
    public static int STATE_GONE = -1, STATE_VISIBLE = 0;

    /**
     * type holds a ContentType int value and is compared against DISNEYBOOK and NOVEL; it stays 0
     * until setType is called.
     */
    private int progressFollowState = STATE_GONE,type;

    private TextView titleView, descriptionView, followTextView;

    private ImageView imageView,showMoreImageView;

    private RelativeLayout followLayout;

    private ProgressBar progressBar;

    private DisplayImageOptions displayOptions = ImageOptions.roundedOptions(10, AppResources.DrawableRes.placeholderCover);

    public CategoriesBookItemView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true makes the layout's views children of this view, which
        // initViews then looks up by id; initViews must run after this, or every field stays null
        // and the setters throw.
        inflater.inflate(AppResources.LayoutIds.categoriesItem, this, true);
        initViews();
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(AppResources.ViewIds.titleText);
        descriptionView = (TextView) findViewById(AppResources.ViewIds.descriptionText);
        imageView = (ImageView) findViewById(AppResources.ViewIds.coverImage);
        showMoreImageView = (ImageView) findViewById(AppResources.ViewIds.showMoreImage);
        followTextView = (TextView) findViewById(AppResources.ViewIds.followText);
        followLayout = (RelativeLayout) findViewById(AppResources.ViewIds.followLayout);
        progressBar = (ProgressBar) findViewById(AppResources.ViewIds.followProgress);
    }


    public void setGoneProgressFollow() {
        progressFollowState = STATE_GONE;
        progressBar.setVisibility(GONE);
    }

    /**
     * INVISIBLE keeps the arrow's space in the row, so the follow layout can take its place; the
     * follow layout is shown only when type is neither DISNEYBOOK nor NOVEL.
     */
    public void setINVISIBLEImgshowmore(){
        showMoreImageView.setVisibility(INVISIBLE);
        if(type != ContentType.DISNEYBOOK.getIntValue() && type != ContentType.NOVEL.getIntValue()){
            followLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Only DISNEYBOOK and NOVEL change visibility here; for any other type the follow layout keeps
     * whatever visibility it already had.
     */
    public void setType(int type){
        this.type = type;
        if(type == ContentType.DISNEYBOOK.getIntValue() || this.type == ContentType.NOVEL.getIntValue()){
            followLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * Showing the arrow always hides the follow layout, so the two never show at the same time
     * through these setters.
     */
    public void setVISIBLEImgshowmore(){
        showMoreImageView.setVisibility(VISIBLE);
        followLayout.setVisibility(INVISIBLE);
    }

    public void setVisibleProgressFollow() {
        progressFollowState = STATE_VISIBLE;
        progressBar.setVisibility(VISIBLE);
    }

    @Override
    public void setInfo(WidgetInfo info) {
        titleView.setText(info.getTitle());
        descriptionView.setText(info.getDescription());
        // updateFollowState first hides the progress bar, so a recycled row never keeps a spinner
        // from an earlier item.
        updateFollowState(info);
        // Only null gets the placeholder; an empty URL still goes through the Glide call chain.
        if (info.getImageUrl() == null) {
            imageView.setImageResource(AppResources.DrawableRes.placeholderCover);
        } else {
            Glide.with(AppConfig.getInstance().getContext()).load(info.getImageUrl()).thumbnail(0.5f).into(imageView);
        }
    }

    /**
     * The background and the label are picked together from getIsFollow, so the button always
     * shows one consistent followed or not-followed look.
     */
    private void updateFollowState(WidgetInfo info) {
        setGoneProgressFollow();
        if (info.getIsFollow()) {
            setViewBackground(followLayout, getResources().getDrawable(AppResources.DrawableRes.followedBackground));
            followTextView.setText(getContext().getResources().getString(AppResources.StringIds.followedLabel));
        } else {
            setViewBackground(followLayout, getResources().getDrawable(AppResources.DrawableRes.followBackground));
            followTextView.setText(getContext().getResources().getString(AppResources.StringIds.followLabel));
        }
    }

    private void setViewBackground(View v, Drawable drawable) {
        v.setBackground(drawable);
    }

    public int getProgressFollowState() {
        return progressFollowState;
    }
}
