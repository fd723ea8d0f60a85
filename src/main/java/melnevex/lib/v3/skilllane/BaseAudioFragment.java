package melnevex.lib.v3.skilllane;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.util.PlayerControl;
import com.google.android.exoplayer.util.Util;

import melnevex.lib.v3.audio.player.PlayerListener;

/**
 * A screen that plays one media URL (a course lesson) through an ExoPlayer: it inflates the
 * subclass's layout, binds its views and listeners, prepares the player for the URL it is given
 * and reports the player's events to the PlayerListener the subclass creates. Tapping the
 * container view shows or hides the controls. When the screen stops, the player is released
 * unless playback goes on in the background; when it starts again, a released player is prepared
 * anew.
 */
public abstract class BaseAudioFragment extends Fragment implements ExoPlayer.Listener {

    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    private static final int BUFFER_SEGMENT_COUNT = 256;

    protected View rootView;
    protected ExoPlayer player;
    protected Uri mediaSource;
    /** Whether a prepared player starts playing at once. */
    protected boolean autoPlay = true;
    /** Whether playback goes on while the screen is stopped. */
    protected boolean backgroundPlayback;

    private PlayerControl playerControl;
    private PlayerListener playerListener;
    private boolean prepared;

    protected abstract int getLayoutId();

    protected abstract PlayerListener createPlayerListener();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        setupListeners();
        if (mediaSource != null && player == null) {
            preparePlayer(autoPlay);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        resumePlaybackOnStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        restorePlaybackState();
    }

    @Override
    public void onPause() {
        savePlaybackState();
        super.onPause();
    }

    @Override
    public void onStop() {
        pausePlaybackOnStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    /**
     * Finds the views of the layout; the subclasses find their own after this.
     */
    protected void bindViews() {
    }

    /**
     * Tapping the view that holds the player shows or hides the controls.
     */
    protected void setupListeners() {
        View container = getContainerView();
        if (container != null) {
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleControls();
                }
            });
        }
    }

    /**
     * The view the player plays in; the whole layout unless the subclass names a part of it.
     */
    protected View getContainerView() {
        return rootView;
    }

    protected void showControls(boolean autoHide) {
    }

    protected void hideControls() {
    }

    protected void toggleControls() {
    }

    /**
     * Called before a new URL is prepared, for the subclass to reset what it shows.
     */
    protected void onResetView() {
    }

    /** Kept for the subclasses that pause while the screen is paused. */
    protected void savePlaybackState() {
    }

    protected void restorePlaybackState() {
    }

    /**
     * The player is released when the screen stops, unless playback goes on in the background.
     */
    protected void pausePlaybackOnStop() {
        if (!backgroundPlayback) {
            releasePlayer();
        }
    }

    /**
     * A player released while the screen was stopped is prepared again.
     */
    protected void resumePlaybackOnStart() {
        if (rootView != null && player == null && mediaSource != null) {
            preparePlayer(autoPlay);
        }
    }

    /**
     * The screen follows the device's rotation again.
     */
    protected void restoreOrientation() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    protected int getScreenOrientation() {
        return getResources().getConfiguration().orientation;
    }

    /**
     * Plays url from its start, in place of what played before; with autoPlay off it is only
     * prepared. Before the view exists the URL is kept and prepared once the view is created.
     */
    public void setMediaUrl(String url, boolean autoPlay) {
        this.autoPlay = autoPlay;
        mediaSource = Uri.parse(url);
        if (rootView == null) {
            return;
        }
        releasePlayer();
        onResetView();
        preparePlayer(autoPlay);
    }

    protected void preparePlayer(boolean playWhenReady) {
        if (player == null) {
            player = ExoPlayer.Factory.newInstance(1);
            player.addListener(this);
            playerControl = new PlayerControl(player);
            prepared = false;
        }
        playerListener = createPlayerListener();
        String userAgent = Util.getUserAgent(getContext(), "AudioApp");
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        ExtractorSampleSource sampleSource = new ExtractorSampleSource(mediaSource,
                new DefaultUriDataSource(getContext(), bandwidthMeter, userAgent),
                new DefaultAllocator(BUFFER_SEGMENT_SIZE), BUFFER_SEGMENT_SIZE * BUFFER_SEGMENT_COUNT);
        player.prepare(new MediaCodecAudioTrackRenderer(sampleSource));
        player.setPlayWhenReady(playWhenReady);
        playerListener.onLoaded();
    }

    protected void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
            playerControl = null;
        }
    }

    /**
     * Whether the player is set to play (playing, or about to once it is ready).
     */
    protected boolean isPlaybackActive() {
        return player != null && player.getPlayWhenReady();
    }

    /**
     * The controls of the player: play, pause, seek and its position, duration and buffer.
     */
    public PlayerControl getPlayer() {
        return playerControl;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playerListener == null) {
            return;
        }
        if (playbackState == ExoPlayer.STATE_READY) {
            if (!prepared) {
                prepared = true;
                playerListener.onPrepared();
            }
            if (playWhenReady) {
                playerListener.onStarted();
            } else {
                playerListener.onPaused();
            }
        } else if (playbackState == ExoPlayer.STATE_ENDED) {
            playerListener.onCompletion();
        }
    }

    @Override
    public void onPlayWhenReadyCommitted() {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        if (playerListener != null) {
            playerListener.onError(0, 0, playerControl != null ? playerControl.getCurrentPosition() : 0);
        }
    }
}
