/*
 * Shows one usage row: a cover image, a title, size and download texts, and an optional badge.
 * setInfo stores the item and fills every part. The cover is loaded with Glide, with a default
 * cover as the placeholder. Library items load it from the issue's cover URL, and other items load
 * it from the item's picture path. onSizeChanged repeats that cover load once the view has a
 * width, using the item setInfo stored.
 */
package melnevex.lib.v3.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import melnevex.lib.AppResources;
import melnevex.lib.v3.data.adapter.usagestorage.UsageItemTarget;

public class UsageItemView extends LinearLayout {


    private String tag=" UsageItemView ";

    private ImageView coverView;
    private TextView sizeView;
    private TextView downloadView;
    private TextView titleView;
    private ImageView badgeView;
    private LinearLayout container;
    private ImageView iconView;
    private Context context;

    private UsageItemTarget target;
    public UsageItemView(Context context,ImageLoader imageLoader) {
        super(context);
        // Inflates the layout with this view as the attached root, so the findViewById calls below
        // search the inflated children.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(AppResources.Layout.usage_item_view,this, true);
        this.context = context;
        sizeView = (TextView) findViewById(AppResources.IdRes.size_text);
        downloadView = (TextView) findViewById(AppResources.IdRes.download_text);
        titleView = (TextView) findViewById(AppResources.IdRes.title_text);
        coverView = (ImageView) findViewById(AppResources.IdRes.cover_image);
        badgeView = (ImageView) findViewById(AppResources.IdRes.badge_image);
        container = (LinearLayout) findViewById(AppResources.IdRes.item_container);
        // FIT_CENTER scales the cover to fit inside the view while keeping its aspect ratio.
        coverView.setScaleType( ImageView.ScaleType.FIT_CENTER);
        iconView = (ImageView) findViewById(AppResources.IdRes.icon_image);
    }

    public ImageView getIconView(){
        // Falls back to a fresh lookup when the cached field is null.
        if(iconView == null)
            iconView = (ImageView) findViewById(AppResources.IdRes.icon_image);

        return iconView;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //Reload the cover only once the width is set.
        if(w > 0 && target != null){

            // A zero width or no bound item skips the load. A library item whose issue info is
            // null loads nothing here.
            if(target.isLibraryItem()) {

                if(target.getLibraryIssueInfo() != null) {
                    Glide.with(context).load(target.getLibraryIssueInfo().getCoverImageUrl())
                            .placeholder(AppResources.DrawableRes.default_cover)
                            .into(coverView);
                }
            }else{
                Glide.with(context).load(target.getPathPic())
                        .placeholder(AppResources.DrawableRes.default_cover)
                        .into(coverView);
            }
        }
    }

    public void setInfo(final UsageItemTarget target){
        // Stored before loading so that onSizeChanged can reload this item's cover later.
        this.target=target;
        //Load Cover
        coverView.setImageBitmap(null);

        // The cover was cleared just above, so a reused row does not keep the previous item's
        // bitmap. A library item with no issue info is left with that empty cover.
        if(target.isLibraryItem()) {

            if(target.getLibraryIssueInfo() != null) {
                Glide.with(context).load(target.getLibraryIssueInfo().getCoverImageUrl())
                        .placeholder(AppResources.DrawableRes.default_cover)
                        .into(coverView);
            }
        }else {

            Glide.with(context).load(target.getPathPic())
                            .placeholder(AppResources.DrawableRes.default_cover)
                            .into(coverView);

        }

        //badge
        if(target.getItemType()== 2){
            // Item type 2 shows the badge. Any other type hides it with GONE, which also frees its
            // layout space.
            badgeView.setVisibility(View.VISIBLE);
        }else{
            badgeView.setVisibility(View.GONE);
        }
        //text size download
        titleView.setText(target.getText());
        sizeView.setText(target.getSizeText());
        downloadView.setText(target.getDownload());
    }
    /**
     * @return  get target holder
     * */
    public UsageItemTarget getTarget(){
        return target;
    }
    /**
     * @return LinearLayout container
     * */
    public LinearLayout getContainer(){
        return container;
    }
}
