/*
 * Supplies the rows of the follow list in TopSellerPopup, reading straight from the list it was
 * given, so removals made through the popup appear after notifyDataSetChanged. Each bound row
 * shows the entry's name, hides its spinner and gets a new FollowClickListener for its position.
 * That listener shows the spinner and forwards the click to the popup's notifyFollowClick, so a
 * row stays busy until it is bound again.
 */
package melnevex.libv3.ui.topseller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import melnevex.libv3.ShopResources;
import melnevex.libv3.service.shop.GetUserFollowInfo;

class FollowAdapter extends ArrayAdapter<GetUserFollowInfo>
{
    final TopSellerPopup popup;
    /**
     * This is the same list object the popup holds. getCount and getItem read it directly, and
     * ArrayAdapter's own storage stays empty because the super call passes no items.
     */
    final List<GetUserFollowInfo> followItems;

    @Override
    public int getCount()
    {
        return followItems.size();
    }

    @Override
    public GetUserFollowInfo getItem(int position)
    {
        return followItems.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Rows are recycled, so a new row is inflated only when the list view has none to reuse.
        if(convertView == null)
        {
            final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(ShopResources.LayoutIds.popupFollowRow, null);
        }
        final TextView textView = (TextView) convertView.findViewById(ShopResources.ViewIds.itemTitle);
        textView.setText(followItems.get(position).getName());

        final ProgressBar progress = (ProgressBar) convertView.findViewById(ShopResources.ViewIds.progressBar);
        // This is reset on every bind because a reused row may still show the spinner from an
        // earlier click, and FollowClickListener uses that visibility to block repeat clicks.
        progress.setVisibility(View.GONE);

        final TextView followButton = (TextView) convertView.findViewById(ShopResources.ViewIds.followButton);
        // A new listener is made on each bind so that a recycled row reports its current position,
        // not the one it was first created for.
        followButton.setOnClickListener(new FollowClickListener(this, progress, position));

        return convertView;
    }

    FollowAdapter(TopSellerPopup popup, Context context, int resource, List followItems) {
        super(context, resource);
        this.popup = popup;
        this.followItems = followItems;
    }
}
