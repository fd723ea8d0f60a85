/*
 * Shows a list of AudioBookInfo records, with each row being a FeatureBookAudioItemView built in
 * code from the stored context, action listener and activity. Binding pushes one record into the
 * row and installs a click listener. That listener reports the row's current adapter position to
 * an optional AudioItemClickListener. The listener is read only when a click happens, so
 * setItemClickListener works before or after rows are bound.
 */
package melnevex.libv3.ui.promotion.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.model.AudioBookInfo;

import java.util.List;

import melnevex.libv3.ui.audio.ItemView.FeatureBookAudioItemView;
import melnevex.libv3.ui.audio.ItemView.ItemActionListener;

public class FeatureBookAudioAdapter extends RecyclerView.Adapter<FeatureBookAudioAdapter.AudioViewHolder> {

    private Context context;
    private ItemActionListener itemCallback;
    private List<AudioBookInfo> items;
    private AudioItemClickListener itemClickListener;

    private Activity activity;

    public FeatureBookAudioAdapter(Context context, ItemActionListener itemCallback, List<AudioBookInfo> items, Activity activity) {
        this.context = context;
        this.itemCallback = itemCallback;
        this.items = items;
        this.activity = activity;
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is one row type and nothing is inflated, so parent and viewType go unused.
        FeatureBookAudioItemView view = new FeatureBookAudioItemView(context, itemCallback, activity);
        return new AudioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AudioViewHolder holder, int position) {
        FeatureBookAudioItemView audioInfo = holder.audioItem;
        // The list is kept by reference, not copied, so this reads whatever the caller's list
        // holds at bind time.
        audioInfo.setInfo(items.get(position));
        audioInfo.setSoundEffectsEnabled(true);
        // This replaces the listener the holder constructor set, whose onClick is empty, so this
        // one is what runs on a tap.
        audioInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position is read at click time, so it follows inserts and removals above
                    // this row. It is RecyclerView.NO_POSITION (-1) while the row is being
                    // removed.
                    itemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never reached with a null list.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public class AudioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        FeatureBookAudioItemView audioItem;

        public AudioViewHolder(View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder only passes FeatureBookAudioItemView
            // instances.
            audioItem = (FeatureBookAudioItemView) itemView;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }

    public void setItemClickListener(AudioItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface AudioItemClickListener {
        void onItemClick(int position);
    }
}
