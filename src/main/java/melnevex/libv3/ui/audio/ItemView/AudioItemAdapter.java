package melnevex.libv3.ui.audio.ItemView;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.feed.model.AudioBookInfo;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.service.shop.PriceInfo;

/**
 * Adapter that shows audio items in FeatureBookAudioItemView rows. The row count comes from
 * itemCount, not from the size of the list.
 */
public class AudioItemAdapter extends BaseAdapter {

    private List<AudioBookInfo> items;
    private String logTag = "AudioBookCatalogAdpter";
    private Context context;
    private Activity activity;

    private int itemCount;
    private ItemActionListener listener;
    private ArrayList<PriceInfo> prices;
    private Handler handler;

    private int selectedPosition;
    private AudioItemAdapter self;

    public AudioItemAdapter(Context context, ItemActionListener listener, Activity activity) {
        this.items = new ArrayList<>();
        this.handler = new Handler();
        this.context = context;
        this.activity = activity;
        this.listener = listener;

        self = this;
    }

    /**
     * Keeps the caller's list itself rather than a copy, and sets itemCount to the size of that
     * list.
     */
    public void setItems(List<AudioBookInfo> items, int position) {
        this.selectedPosition = position;
        this.items = items;
        this.itemCount = items == null ? 0 : items.size();
        notifyDataSetChanged();
    }

    /**
     * Copies at most limit items into the current list, and sets the count to the smaller of limit
     * and the copied size. For example, 3 items with limit 5 gives 3 stored items and a count of 3.
     */
    public void setItemsWithLimit(List<AudioBookInfo> itemList, int position, int limit) {
        this.selectedPosition = position;
        this.items.clear();
        // The i != limit test stops the copy at limit. A limit of zero or less never matches
        // before the end of the list, so the whole list is copied.
        for (int i = 0; i < itemList.size() && i != limit; i++) {
            this.items.add(itemList.get(i));
        }
        // A negative limit means no limit, so the count is the copied size.
        this.itemCount = limit < 0 || limit > items.size() ? items.size() : limit;
        notifyDataSetChanged();
    }

    public int getCount() {
        return itemCount;
    }

    /**
     * Returns null for positions past the stored items instead of throwing.
     */
    public Object getItem(int position) {
        if (null != items && items.size() > position) {
            return items.get(position);
        }
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView when given one, so any recycled view must be a FeatureBookAudioItemView.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        FeatureBookAudioItemView itemView;
        if (view == null) {
            itemView = new FeatureBookAudioItemView(context, listener, activity);
        } else {
            itemView = (FeatureBookAudioItemView) view;
        }
        // Any exception while binding is printed and swallowed, so the row is still returned
        // without new data.
        try {
            if (position <= itemCount) {
                itemView.setInfo(items.get(position));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return itemView;

    }


}
