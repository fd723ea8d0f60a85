/*
 * Row for one explore entry, showing its name, an icon and a selection marker that hideSelected
 * and showSelected toggle. The icon is loaded from the item's URL when there is one; without a
 * URL, an entry named exactly "All" loads its image resource and any other entry gets the default
 * icon.
 */
package melnevex.libv3.buffet.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import discover.DiscoverCallback;

import melnevex.lib.ookbeeme.service.catalogapi.ExploreItems;
import melnevex.libv3.AppResources;

public class ExploreItemView extends LinearLayout {
    private TextView nameText;
    private ImageView iconImage;
    private ImageView selectedIcon;
    protected DiscoverCallback quickActionListener;

    public ExploreItemView(Context context) {
        super(context);
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(AppResources.LayoutIds.EXPLORE_ITEM, this, true);
        // Views are looked up once here, so the layout must contain all three ids.
        bindViews();
    }

    private void bindViews() {
        nameText = (TextView) findViewById(AppResources.ViewIds.NAME_TEXT);
        iconImage = (ImageView) findViewById(AppResources.ViewIds.ICON_IMAGE);
        selectedIcon = (ImageView) findViewById(AppResources.ViewIds.SELECTED_ICON);
    }

    public void setInfo(ExploreItems exploreItems) {
        nameText.setText(exploreItems.getmName());
        String url = exploreItems.getmIconUrl();
        if (TextUtils.isEmpty(url)) {
            // Exact, case-sensitive match on "All"; the early return skips the default icon.
            if (exploreItems.getmName().equals("All")) {
                Glide.with(getContext()).load(exploreItems.getImageRes()).into(iconImage);
                return;
            }
            iconImage.setImageResource(AppResources.DrawableRes.ICON_DEFAULT);
        } else {
            Glide.with(getContext()).load(url).into(iconImage);
        }

    }

    public void hideSelected() {
        // INVISIBLE keeps the marker's space, so the row does not shift when the marker is
        // toggled.
        selectedIcon.setVisibility(View.INVISIBLE);
    }


    public void showSelected() {
        selectedIcon.setVisibility(View.VISIBLE);
    }
    public void setQuickActionListener(DiscoverCallback listener) {
        quickActionListener = listener;
    }
}
