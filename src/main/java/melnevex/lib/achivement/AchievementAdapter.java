/*
 * Binds AchievementItem rows into a list view: each row shows the item's photo loaded with Glide,
 * its title, subtitle and points, and one extra widget chosen by the item's type. The adapter
 * copies the given list into its own items list and overrides getItem and getCount to read that
 * copy. As a result, the ArrayAdapter's internal storage, which the constructor leaves empty, is
 * never consulted.
 */
package melnevex.lib.achivement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import model.AchievementItem;
import melnevex.lib.AppResources;

public class AchievementAdapter extends ArrayAdapter<AchievementItem>
{
    /**
     * These view fields are overwritten on every getView call and only describe the row bound most
     * recently.
     */
    private Button actionButton;
    private Button badgeButton;
    private int backgroundResId;
    private final Context context;
    private int iconResId;
    private ImageView iconImage;
    private List<AchievementItem> items = new ArrayList();
    private ImageView photoImage;
    private TextView pointsText;
    private TextView subtitleText;
    private TextView titleText;
    private int typeOne;
    private int typeThree;
    private int typeTwo;

    /**
     * iconRes is the icon drawable for type 1 rows. backgroundRes is the badge background for type 2
     * rows.
     */
    public AchievementAdapter(Context paramContext, List<AchievementItem> paramList, int iconRes, int backgroundRes) {
        super(paramContext, AppResources.Layout.achievementItem);
        typeOne = 1;
        typeTwo = 2;
        typeThree = 3;
        context = paramContext;
        // The list's elements are copied into a new list, so later adds or removes on the caller's
        // list do not show in the adapter.
        items.clear();
        items.addAll(paramList);
        iconResId = iconRes;
        backgroundResId = backgroundRes;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // A row is inflated only when no recycled view is offered, and a recycled row is fully
            // re-bound below.
            convertView = LayoutInflater.from(getContext()).inflate(AppResources.Layout.achievementItem, parent, false);
        }
        this.badgeButton = (Button)convertView.findViewById(AppResources.IdRes.badgeButton);
        this.actionButton = (Button)convertView.findViewById(AppResources.IdRes.actionButton);
        this.iconImage = (ImageView)convertView.findViewById(AppResources.IdRes.iconImage);
        this.photoImage = (ImageView)convertView.findViewById(AppResources.IdRes.photoImage);
        this.titleText = (TextView)convertView.findViewById(AppResources.IdRes.titleText);
        this.subtitleText = (TextView)convertView.findViewById(AppResources.IdRes.subtitleText);
        this.pointsText = (TextView)convertView.findViewById(AppResources.IdRes.pointsText);

        AchievementItem item = getItem(position);
        Glide.with(convertView.getContext()).load(item.getImageUrl()).into(this.photoImage);
        this.subtitleText.setText(item.getSubtitle());
        this.titleText.setText(item.getTitle());
        this.pointsText.setText(item.getPoints());

        // All three extra widgets are hidden first so a recycled row does not keep the one its
        // previous item showed. For example, type 1 shows the icon with iconResId and type 2 shows
        // the badge button on backgroundResId. Any other type, 3 included, shows the action
        // button.
        this.iconImage.setVisibility(View.GONE);
        this.badgeButton.setVisibility(View.GONE);
        this.actionButton.setVisibility(View.GONE);
        if (item.getType() == typeOne) {
            this.iconImage.setImageResource(iconResId);
            this.iconImage.setVisibility(View.VISIBLE);
        } else if (item.getType() == typeTwo) {
            this.badgeButton.setBackgroundResource(backgroundResId);
            this.badgeButton.setVisibility(View.VISIBLE);
        } else {
            this.actionButton.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public AchievementItem getItem(int position) {
        return this.items.get(position);
    }

    public int getCount() {
        return this.items.size();
    }
}
