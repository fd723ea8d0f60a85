/*
 * Shows media previews from an internal list that setItems replaces wholesale, inflating one
 * preview layout per row. Clicks and delete requests from each MediaPreviewHolder are relayed
 * through wrappers that read the adapter's listener fields at the moment of the event. Listeners
 * set after binding therefore still receive events, and events with no listener set are dropped.
 * removeItem edits the list directly and sends a change notice in only one case.
 */
package melnevex.libv3.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.callbacks.ItemClickListener;
import app.callbacks.SelectionListener;
import melnevex.libv3.AppResources;
import melnevex.libv3.helpshift.MediaPreviewHolder;
import melnevex.libv3.utilities.MediaPreviewModel;

public class MediaPreviewAdapter extends RecyclerView.Adapter {
    protected SelectionListener<Integer> selectionListener;
    protected ItemClickListener<MediaPreviewModel> itemClickListener;
    protected List<MediaPreviewModel> items = new ArrayList<>();

    /**
     * Removes the row from the backing list. notifyDataSetChanged runs only when exactly one item
     * is left, for example going from two items to one, so other removals send no change notice
     * from here.
     */
    public void removeItem(int position) {
        items.remove(position);
        if(items.size() == 1)
            notifyDataSetChanged();
    }

    public void setItems(List<MediaPreviewModel> items) {
        // Items are copied into the adapter's own list, so later adds or removes on the caller's
        // list do not change the rows.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull  RecyclerView.ViewHolder holder, int position) {
        MediaPreviewHolder mediaPreviewHolder = (MediaPreviewHolder) holder;
        // Passes the total item count, not this row's index.
        mediaPreviewHolder.setPosition(items.size());
        mediaPreviewHolder.bind(items.get(position));
        // New wrappers are created on every bind; each checks its listener for null when the event
        // arrives.
        mediaPreviewHolder.setOnItemClickListener(new ItemClickListener<MediaPreviewModel>() {
            @Override
            public void onItemClick(MediaPreviewModel mediaPreviewModel, int position) {
                if(itemClickListener != null) {
                    itemClickListener.onItemClick(mediaPreviewModel, position);
                }
            }
        });

        mediaPreviewHolder.setOnDeleteListener(new SelectionListener<Integer>() {
            @Override
            public void onSelect(Integer item) {
                if(selectionListener != null) {
                    selectionListener.onSelect(item);
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull  ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(AppResources.layout.media_preview_item, parent, false);
        return new MediaPreviewHolder(v);
    }

    public void setSelectionListener(SelectionListener<Integer> listener) {
        this.selectionListener = listener;
    }

    public void setItemClickListener(ItemClickListener<MediaPreviewModel> listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the id of each item's media type. onCreateViewHolder ignores it and
        // always inflates the same layout.
        return items.get(position).getMediaType().getId();
    }
}
