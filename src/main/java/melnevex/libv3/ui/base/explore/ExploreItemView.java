/*
 * Shows one explore category as an inflated row with a name, an icon and a badge. setInfo fills in
 * the name and picks the icon: a remote URL loaded through Glide, a bundled image for the entry
 * named "All", or a placeholder otherwise. showBadge and hideBadge switch the badge's visibility.
 */
package melnevex.libv3.ui.base.explore;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import melnevex.lib.ookbeeme.service.catalogapi.ExploreItems;
import melnevex.libv3.AppResources;

public class ExploreItemView extends LinearLayout
{
    
    private TextView titleView;
    private ImageView iconView;
    private ImageView badgeView;
    
    public ExploreItemView(Context context)
    {
        super(context);
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // attachToRoot true adds the layout's views inside this LinearLayout, so findViewById on
        // this view finds them.
        layoutInflater.inflate(AppResources.LayoutIds.item_explore,this,true);
        bindViews();
    }
    
    private void bindViews()
    {
        titleView = (TextView)findViewById(AppResources.ViewIds.explore_name);
        iconView = (ImageView)findViewById(AppResources.ViewIds.explore_icon);
        badgeView = (ImageView)findViewById(AppResources.ViewIds.explore_badge);
        
    }
    
    public void setInfo(ExploreItems exploreInfo)
    {
        titleView.setText(exploreInfo.getmName());
        

        String icon_url = exploreInfo.getmIconUrl();
        if(TextUtils.isEmpty(icon_url))
        {
            // Only an entry named exactly "All" with no icon URL uses its image resource.
            if(exploreInfo.getmName().equals("All"))
            {
                com.bumptech.glide.Glide.with(getContext())
                        .load(exploreInfo.getImageRes())
                        .into(iconView);
            }
            else
            {
                // Clearing cancels any Glide load still pending on a reused view, so an earlier
                // item's icon cannot later replace the placeholder.
                com.bumptech.glide.Glide.clear(iconView);
                iconView.setImageResource(AppResources.DrawableRes.explore_placeholder);
            }
           
        }
        else
        {
            com.bumptech.glide.Glide.with(getContext())
                    .load(icon_url)
                    .into(iconView);
        }
    }
    
    public void hideBadge()
    {
        // INVISIBLE keeps the badge's space, so the row layout does not shift.
        badgeView.setVisibility(View.INVISIBLE);
    }
    
    public void showBadge()
    {
        badgeView.setVisibility(View.VISIBLE);
    }
    
}
