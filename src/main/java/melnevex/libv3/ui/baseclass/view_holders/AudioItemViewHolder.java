package melnevex.libv3.ui.baseclass.view_holders;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.model.AudioBookInfo;
import melnevex.libv3.ui.audio.ItemView.FeatureBookAudioItemView;
import melnevex.libv3.ui.audio.ItemView.ItemActionListener;

/**
 * Row of an audio book list. The row layout is an empty container; the first bind puts a
 * FeatureBookAudioItemView into it, later binds reuse that view for the new book. A tap on the
 * row opens the book's page.
 */
public class AudioItemViewHolder extends RecyclerView.ViewHolder {

    private FeatureBookAudioItemView itemContent;

    public AudioItemViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(final AudioBookInfo info, final ItemActionListener listener, Activity activity, int position) {
        if (itemContent == null) {
            itemContent = new FeatureBookAudioItemView(activity, listener, activity);
            ((ViewGroup) itemView).addView(itemContent);
        }
        itemContent.setInfo(info);
        itemContent.setPositionInfo(position);
        // A tap on the cell opens the book's page, as the other item views do.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onTagged(info, info.getTitle());
            }
        });
    }
}
