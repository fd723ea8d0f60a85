/*
 * Adapts a flat list of purchase items for a ListView, with some positions shown as section
 * headers. addHeader appends an item and records its index in headerPositions. getItemViewType
 * checks that set to pick the header layout or the item layout. Item rows switch between a
 * progress spinner and a subtitle depending on the item's success state and kind.
 */
package melnevex.libv3.ui.base.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.TreeSet;

import melnevex.libv3.AppResources;

public class SettingAdapter extends BaseAdapter {

    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_HEADER = 1;

    /**
     * Headers and normal rows share this one list. Whether a position is a header comes only from
     * headerPositions.
     */
    private ArrayList<RestorePurchaseFragment.PurchaseItem> items = new ArrayList<RestorePurchaseFragment.PurchaseItem>();
    /**
     * Sorted indices into items. They stay correct only because items are appended and never
     * removed or reordered.
     */
    private TreeSet<Integer> headerPositions = new TreeSet<>();

    private LayoutInflater inflater;

    public SettingAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public RestorePurchaseFragment.PurchaseItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Shows the spinner for non-digital items and hides it for digital ones, whatever the success
     * state.
     */
    private void updateProgress(ViewHolder holder, int position) {
        if (items.get(position).isDigital())
            holder.progress.setVisibility(View.GONE);
        else
            holder.progress.setVisibility(View.VISIBLE);
    }


    /**
     * Appends without touching headerPositions, so every new position is a normal row. For
     * example, addHeader(h) then addItems([a, b]) gives header 0 and rows 1 and 2.
     */
    public void addItems(ArrayList<RestorePurchaseFragment.PurchaseItem> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }


    public void addHeader(RestorePurchaseFragment.PurchaseItem item) {
        this.items.add(item);
        // Right after the add, the new item sits at size minus one. A third element added as a
        // header is recorded as 2.
        headerPositions.add(this.items.size() - 1);
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        return headerPositions.contains(position) ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, so recycled views are
        // kept in separate pools per type.
        return 2;
    }


    public static class ViewHolder {
        public TextView title, subtitle, sectionTitle;
        public ProgressBar progress;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        int type = getItemViewType(position);
        // A new holder and a fresh inflation on every call. convertView is overwritten, not
        // reused.
        ViewHolder holder = new ViewHolder();

        switch (type) {
            case VIEW_TYPE_ITEM:
                convertView = inflater.inflate(AppResources.LayoutIds.item_purchase, null);
                holder.title = (TextView) convertView.findViewById(AppResources.ViewIds.purchase_title);
                holder.subtitle = (TextView) convertView.findViewById(AppResources.ViewIds.purchase_subtitle);
                holder.progress = (ProgressBar) convertView.findViewById(AppResources.ViewIds.purchase_progress);

                // Subscriptions and promos show their display name. On success the subtitle shows
                // and the spinner hides; otherwise the spinner shows and the subtitle hides.
                if (items.get(position).isSubscription() || items.get(position).isPromo()) {

                    holder.title.setText(items.get(position).getDisplayName());
                    if (items.get(position).isSuccess()) {
                        holder.progress.setVisibility(View.GONE);
                        holder.subtitle.setVisibility(View.VISIBLE);
                    } else {
                        holder.progress.setVisibility(View.VISIBLE);
                        holder.subtitle.setVisibility(View.GONE);
                    }
                } else {
                    // Other purchases show the sku name. The spinner follows the digital flag
                    // through updateProgress, and the subtitle appears only on success.
                    holder.title.setText(items.get(position).getSkuName());

                    if (items.get(position).isSuccess()) {
                        updateProgress(holder, position);
                        holder.subtitle.setVisibility(View.VISIBLE);
                    } else {
                        updateProgress(holder, position);
                        holder.subtitle.setVisibility(View.GONE);
                    }
                }
                break;
            case VIEW_TYPE_HEADER:
                convertView = inflater.inflate(AppResources.LayoutIds.item_purchase_header, null);
                holder.sectionTitle = (TextView) convertView.findViewById(AppResources.ViewIds.header_title);
                // Header rows take their section title from the item's sku name.
                holder.sectionTitle.setText(items.get(position).getSkuName());
                break;
        }

        // The holder is stored as the tag, but this adapter never reads it back.
        convertView.setTag(holder);

        return convertView;
    }
}
