/*
 * Feeds a list of AudioBookInfo entries to an Android adapter view, one
 * FeatureBookAudioItemViewBannerbookgroup per position. The list starts empty and setItems
 * replaces it whole. getView reuses a passed-in row or builds a new one, then binds the entry at
 * that position with setInfo.
 */
package melnevex.libv3.ui.audio.ItemView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.feed.model.AudioBookInfo;

import java.util.ArrayList;
import java.util.List;


public class AudioBannerAdapter extends BaseAdapter {
    private Context context;
    private List<AudioBookInfo> items;
    LayoutInflater inflater;

    public AudioBannerAdapter(Context context) {
        this.items = new ArrayList<>();
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to it appear on the next
     * redraw. getCount calls size on it, so it must not be null.
     */
    public void setItems(List<AudioBookInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        FeatureBookAudioItemViewBannerbookgroup itemView;
        // A recycled row is taken to be one this adapter built, so it is cast back and rebound
        // rather than created again.
        if (view != null) {
            itemView = (FeatureBookAudioItemViewBannerbookgroup) view;
        } else {
            itemView = new FeatureBookAudioItemViewBannerbookgroup(this.context);
        }
        itemView.setInfo(items.get(position));
        return (View) itemView;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void invalidate() {
        notifyDataSetInvalidated();
    }


    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
