/*
 * A title-less dialog that shows the service's playlist in a RecyclerView over an optional
 * darkened, blurred artwork background, with a button that toggles the list's delete mode. The
 * constructor sets the content view, then finds the views, then wires the listeners and the
 * adapter; that order matters because the listeners use the views that were found. Row clicks are
 * filtered here and passed to the PlaylistListener as play, delete and download requests.
 * Subclasses fill the player controls in bindViews, which runs each time the dialog attaches to a
 * window.
 */
package melnevex.lib.v3.audio.player;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import melnevex.lib.R;
import melnevex.lib.v3.audio.player.model.AudioDownloader;
import jp.wasabeef.glide.transformations.gpu.BrightnessFilterTransformation;

public abstract class PlaylistDialog extends Dialog {

    /**
     * Player control views collected in findViews and handed to bindViews; this class itself uses
     * only the adapter held in it.
     */
    private PlayerViews views;

    private TextView repeatButton;
    private ImageView backgroundImage;

    private RecyclerView playlistView;
    private ImageView closeButton;

    private Context context;
    private MusicService service;
    private PlaylistListener listener;

    private String artworkUrl;
    /**
     * Holds the adapter's edit mode; while true, row taps do not start playback.
     */
    private boolean repeatEnabled = false;

    private boolean keepOpen = false;

    public class PlayerViews {

        RelativeLayout controlsLayout;

        TextView titleText;
        TextView artistText;

        ImageView playButton;
        ImageView prevButton;
        ImageView nextButton;

        SeekBar progressBar;
        TextView durationText;
        TextView positionText;

        PlaylistAdapter adapter;

    }

    public PlaylistDialog(Context context, MusicService service, PlaylistListener listener, String artworkUrl) {
        super(context);

        this.context = context;
        this.service = service;
        this.listener = listener;
        this.artworkUrl = artworkUrl;

        // requestWindowFeature must come before setContentView, because Android rejects a feature
        // request after content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.layout_playback_playlist);
        this.setCancelable(true);

        findViews();
        setupListeners();
    }

    private void setupListeners() {

        // The background loads only when a URL is given; the brightness of -0.5 darkens it and the
        // blur radius is 25.
        if(!TextUtils.isEmpty(artworkUrl)) {
            Glide.with(context).load(artworkUrl).bitmapTransform(
                    new BrightnessFilterTransformation(getContext(), -0.5f),
                    new BlurTransformation(getContext(), 25)).into(backgroundImage);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        repeatButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each tap flips the flag, swaps the button text between two string resources, and
                // passes the new flag to the adapter as its edit mode.
                if (repeatEnabled == true) {
                    repeatEnabled = false;
                    repeatButton.setText(context.getString(R.string.Playback_ClearRepeat));
                } else {
                    repeatEnabled = true;
                    repeatButton.setText(context.getString(R.string.Playback_ClearRepeatDone));
                }

                if (views.adapter != null) {
                    views.adapter.setEditMode(repeatEnabled);
                }
            }
        });

        playlistView.setSoundEffectsEnabled(false);
        playlistView.setLayoutManager(new LinearLayoutManager(context));
        // Turning off change animations stops rows from cross-fading each time they are rebound.
        if(playlistView.getItemAnimator() instanceof SimpleItemAnimator){
            ((SimpleItemAnimator) playlistView.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        setupAdapter();
    }

    private void findViews() {

        playlistView = (RecyclerView)findViewById(R.id.playlistRecyclerView);
        closeButton = (ImageView)findViewById(R.id.shutdownImageView);

        backgroundImage = (ImageView)findViewById(R.id.landscapeImageView);
        repeatButton = (TextView)findViewById(R.id.repeatButton);

        views = new PlayerViews();
        views.titleText = (TextView)findViewById(R.id.landscapeTitle);
        views.artistText = (TextView)findViewById(R.id.landscapeSubTitle);

        views.playButton = (ImageView)findViewById(R.id.btnState);
        views.prevButton = (ImageView)findViewById(R.id.btnPrev);
        views.nextButton = (ImageView)findViewById(R.id.nextButton);

        views.progressBar = (SeekBar)findViewById(R.id.lowerSeekBar);
        views.durationText = (TextView)findViewById(R.id.endTimeTextView);
        views.positionText = (TextView)findViewById(R.id.indicatorTextView);

        views.controlsLayout = (RelativeLayout)findViewById(R.id.controlsLayout);

        views.prevButton.setSoundEffectsEnabled(false);
        views.nextButton.setSoundEffectsEnabled(false);
        views.playButton.setSoundEffectsEnabled(false);
    }

    private void setupAdapter() {
        // Creates the adapter only once; later calls just refresh it.
        if(views.adapter == null) {
            views.adapter = new PlaylistAdapter(service, context, service.getPlaylist());
            views.adapter.setItemListener(new PlaylistAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // In edit mode, tapping a row's icon does nothing.
                    if(repeatEnabled == true) {
                        return;
                    }

                    try {

                        List<AudioDownloader> tracks = service.getPlaylist();
                        // Positions below 0 or above the size return at once; any exception from
                        // the lookup or the listener is swallowed by the catch below.
                        if (position > tracks.size() || position < 0) {
                            return;
                        }

                        AudioDownloader track = tracks.get(position);
                        // ignore the track that is already playing and tracks that are not fully downloaded
                        if ((service.getCurrentChapterIndex() == position && service.isPlaying())
                                || track != null && track.getFile().length() < track.getFileSize()) {
                            return;
                        }

                        // Starting playback is left to the listener; this dialog does not call the
                        // service to play.
                        if (listener != null) {
                            listener.onPlayTrack(position);
                        }
                    }catch (Exception e){
                    }
                }

                @Override
                public void onPrimaryActionClick(View view, int position) {
                    if (listener != null) {
                        listener.onDeleteTrack(position);
                    }
                }

                @Override
                public void onSecondaryActionClick(View view, int position) {
                    if (listener != null) {
                        listener.onDownloadTrack(position);
                    }
                }
            });

            playlistView.setAdapter(views.adapter);
        } else {
            views.adapter.notifyDataSetChanged();
        }
    }

    public abstract void bindViews(PlayerViews views);

    /**
     * If edit mode is on when the dialog closes, performClick runs the button's handler, which
     * clears the flag and tells the adapter, so the dialog reopens in normal mode.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (repeatEnabled == true) {
            repeatButton.performClick();
        }
    }

    public void setKeepOpen(boolean keep) {
        this.keepOpen = keep;
    }

    @Override
    public void onAttachedToWindow() {
        // bindViews runs on every attach, so a dialog shown again has its views bound again; it
        // always receives the object built in findViews.
        super.onAttachedToWindow();
        bindViews(views);
    }
}
