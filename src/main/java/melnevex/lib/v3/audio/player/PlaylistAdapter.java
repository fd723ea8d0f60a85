/*
 * Binds a list of track models into RecyclerView rows that show a title, a duration, a play-state
 * icon, and one of a download, progress or delete control. onBindViewHolder picks the controls
 * from the edit-mode flag, from whether the file on disk has reached its expected size, and from
 * whether the shared AudioDownloader is fetching this row's track. Clicks go to one
 * ItemClickListener as an item click, a primary (delete) action or a secondary (download) action.
 * The tracks list is held by reference, so changes to it show only after the owner triggers a
 * rebind.
 */
package melnevex.lib.v3.audio.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import melnevex.lib.R;
import melnevex.lib.v3.audio.AudioDownloader;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder> {

    /**
     * Looks up the row's views once from the item layout, so binding does not repeat findViewById.
     */
    protected class PlaylistViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView subtitleText;
        private ImageView icon;

        private ImageView downloadButton;
        private TextView progressText;
        private ImageView deleteButton;

        public PlaylistViewHolder(View view) {
            super(view);
            icon = (ImageView)view.findViewById(R.id.iv_icon);
            titleText = (TextView)view.findViewById(R.id.titleTextView);
            subtitleText = (TextView)view.findViewById(R.id.subtitleTextView);

            downloadButton = (ImageView)view.findViewById(R.id.downloadButton);
            progressText = (TextView)view.findViewById(R.id.progressTextView);

            deleteButton = (ImageView)view.findViewById(R.id.deleteButton);
        }
    }

    private MusicService service;
    /**
     * Stored as passed, not copied; getItemCount and binding read it live.
     */
    private List<melnevex.lib.v3.audio.player.model.AudioDownloader> tracks;
    /**
     * When true, fully downloaded tracks show a delete control in place of download controls; set
     * through setEditMode.
     */
    private boolean editMode = false;

    private TimeFormatter timeFormatter;
    private Context context;

    public PlaylistAdapter(MusicService serv, Context ctx, List<melnevex.lib.v3.audio.player.model.AudioDownloader> list) {
        this.service = serv;
        this.context = ctx;
        this.timeFormatter = new TimeFormatter();
        this.tracks = list;
    }

    /**
     * Hides the delete button and drops its listener, so a recycled row cannot fire a delete meant
     * for another track.
     */
    private void hideActions(final PlaylistViewHolder holder) {
        holder.deleteButton.setVisibility(View.GONE);
        holder.deleteButton.setOnClickListener(null);
    }

    @Override
    public void onBindViewHolder(final PlaylistViewHolder holder, final int position) {
        final melnevex.lib.v3.audio.player.model.AudioDownloader track = tracks.get(position);
        // If the track is null or no service instance exists, the row's views are left untouched
        // and a toast is shown instead.
        if (track != null && MusicService.getInstance() != null) {

            // The active icon appears only on the row at the service's current chapter index while
            // it is playing; for example, index 2 while paused gets the idle icon.
            if (MusicService.getInstance() != null && MusicService.getInstance().getCurrentChapterIndex() == position
                    && MusicService.getInstance().isPlaying()) {
                holder.icon.setImageDrawable(ContextCompat.getDrawable(holder.icon.getContext(), R.drawable.audio_download_state_download));
            } else {
                holder.icon.setImageDrawable(ContextCompat.getDrawable(holder.icon.getContext(), R.drawable.audio_download_state_idle));
            }

            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemListener != null) {
                        // getAdapterPosition returns -1 while the adapter is waiting for a layout
                        // pass; in that case the position captured at bind time is used.
                        int clickPosition = holder.getAdapterPosition();
                        if (clickPosition == -1) {
                            clickPosition = position;
                        }
                        itemListener.onItemClick(view, clickPosition);
                    }
                }
            });
            holder.titleText.setText(track.getTitle());

            // The duration is scaled by 1000 before formatting; for example, 125 becomes 125000.
            String durationText = timeFormatter.formatDuration(track.getDuration() * 1000L);
            holder.subtitleText.setText(durationText);

            // INVISIBLE rather than GONE keeps the space these views take in the layout.
            if (editMode) {
                holder.downloadButton.setVisibility(View.INVISIBLE);
                holder.progressText.setVisibility(View.INVISIBLE);

                // The track now playing gets no delete control. This check uses the service field,
                // while the icon check above uses getInstance.
                if (service.getCurrentChapterIndex() == position && service.isPlaying()) {
                    hideActions(holder);
                } else {
                    // A track counts as downloaded when its file length on disk is at least the
                    // expected size; a file that does not exist has length 0.
                    if (track.getFile().length() >= track.getFileSize()) {
                        holder.deleteButton.setVisibility(View.VISIBLE);
                        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (itemListener != null) {
                                    itemListener.onPrimaryActionClick(v, holder.getAdapterPosition());
                                }
                            }
                        });
                    } else {
                        hideActions(holder);
                    }
                }
            } else {
                // Outside edit mode the delete control is hidden on every row.
                hideActions(holder);

                if (track.getFile().length() >= track.getFileSize()) {
                    holder.downloadButton.setVisibility(View.GONE);
                    holder.progressText.setVisibility(View.GONE);
                } else {
                    // Progress is shown only when the shared downloader's current track has the
                    // same file name as this row's; names are compared, not objects.
                    if (AudioDownloader.getInstance() != null && AudioDownloader.getInstance().getTrack() != null
                            && AudioDownloader.getInstance().getTrack().getFile().getName().equals(track.getFile().getName())) {
                        try {
                            holder.downloadButton.setVisibility(View.GONE);
                            holder.progressText.setVisibility(View.VISIBLE);
                            // The text is rewritten only when it differs and the progress is at
                            // most 100; for example, 42 shows "42 %", while 130 leaves the last
                            // text in place.
                            if ((Integer.toString(track.getDownloadProgress()) + " %").equals(holder.progressText.getText().toString())) {

                            } else if(track.getDownloadProgress() > 100){

                            }else {
                                holder.progressText.setText(Integer.toString(track.getDownloadProgress()) + " %");
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        if (track.getFile().length() < track.getFileSize()) {
                            // The listener is attached only when the button turns visible. A
                            // recycled holder that was already visible keeps its earlier listener,
                            // which reads the holder's getAdapterPosition at click time and so
                            // still reports the current row.
                            if (holder.downloadButton.getVisibility() != View.VISIBLE) {
                                holder.downloadButton.setVisibility(View.VISIBLE);
                                holder.progressText.setVisibility(View.GONE);

                                holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (itemListener != null) {
                                            itemListener.onSecondaryActionClick(view, holder.getAdapterPosition());
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        } else {
            try {
                if(context == null) {
                    return;
                }
                // Reached when bind finds no track or no running service instance.
                Toast.makeText(context, context.getString(R.string.DeviceUnSupport), Toast.LENGTH_SHORT).show();
            }catch (Exception e){
            }
        }
    }


    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_playback_item, parent, false);
        return new PlaylistViewHolder(view);
    }

    /**
     * Every row is rebound, because each row's controls depend on this flag.
     */
    public void setEditMode(boolean mode) {
        editMode = mode;
        notifyDataSetChanged();
    }

    // allows clicks events to be caught
    private ItemClickListener itemListener;

    /**
     * Row or icon taps go to onItemClick; delete goes to onPrimaryActionClick and download to
     * onSecondaryActionClick.
     */
    public interface ItemClickListener {
        public void onItemClick(View view, int position);
        public void onPrimaryActionClick(View view, int position);
        public void onSecondaryActionClick(View view, int position);
    }

    public void setItemListener(ItemClickListener listener) {
        this.itemListener = listener;
    }


    @Override
    public int getItemCount() {
        return tracks.size();
    }
}
