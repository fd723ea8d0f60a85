/*
 * Drives the on-screen controls of an audio player: a play/pause button, a seek bar showing the
 * buffered range, elapsed and total time, a title, and a favorite toggle. It overrides the
 * BaseAudioFragment hooks for binding views, wiring listeners, saving and restoring playback, and
 * the player callbacks. setupListeners must run before the player listener's onPrepared, because
 * it creates progressHandler and timeFormatter; otherwise the progress loop never starts. Once
 * prepared, a Handler re-posts progressUpdater every second, and the loop is paused while the seek
 * bar is dragged. Controls fade in and out, optionally hiding themselves after a delay.
 */
package melnevex.lib.v3.skilllane;

import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;

import melnevex.lib.R;
import melnevex.lib.v3.audio.player.TimeFormatter;
import melnevex.lib.v3.audio.player.PlayerListener;

public class AudioControlsFragment extends BaseAudioFragment {

    private ImageButton playButton, favoriteButton;
    private SeekBar     seekBar;
    private TextView    currentTimeView, durationView, titleView;
    private View        controlsView;
    private Listener    listener;
    private String      title;

    /**
     * Fade length in milliseconds, shared by the fade-in and fade-out animations.
     */
    private final int       fadeDuration     = 400;
    /**
     * Countdown that showControls(true) starts before hideRunnable fades the controls out.
     */
    private final int       hideDelay        = 4000; // in ms
    private       Handler   progressHandler, hideHandler;
    /**
     * Re-posts itself every second, so one post starts an endless loop that only removeCallbacks
     * stops; posting it twice would run two loops at once.
     */
    private final Runnable  progressUpdater  = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            progressHandler.postDelayed(this, 1000);
        }
    };
    private       TimeFormatter timeFormatter;
    private       Runnable      hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };



    /**
     * wasPlaying starts true so that a restore with a player but no earlier save resumes playback.
     */
    public AudioControlsFragment() {
        wasPlaying = true;
        autoPlay = false;
    }

    /**
     * Binds views lazily when a toggle arrives before controlsView has been looked up.
     */
    private boolean isControlsVisible() {
        if (controlsView == null)
            bindViews();
        return controlsView.getVisibility() == View.VISIBLE;
    }

    /**
     * Only pauses when the player is playing, so repeated calls are harmless.
     */
    private void pausePlayback() {
        if (getPlayer().isPlaying())
            getPlayer().pause();
    }

    private void startPlayback() {
        if (!getPlayer().isPlaying())
            getPlayer().start();
    }

    private void updatePlayButton() {
        if (getPlayer().isPlaying())
            playButton.setImageResource(R.drawable.ic_pause);
        else
            playButton.setImageResource(R.drawable.ic_play);
    }

    private void updateTimeViews() {
        currentTimeView.setText(timeFormatter.formatDuration(getPlayer().getCurrentPosition()));
        durationView.setText(timeFormatter.formatDuration(getPlayer().getDuration()));
    }

    /**
     * Every bar value uses the player's position units; buffer percent is scaled to them, e.g.
     * buffer 45 and duration 200000 give 45*200000/100 = 90000, multiplying first to keep integer
     * precision.
     */
    private void updateProgress() {
        seekBar.setMax(getPlayer().getDuration());
        seekBar.setProgress(getPlayer().getCurrentPosition());
        int buffer = getPlayer().getBufferPercentage();
        seekBar.setSecondaryProgress(buffer * getPlayer().getDuration() / 100);
        updateTimeViews();
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // Without an inflated view the fields stay as they were.
        if (getView() == null) return;
        playButton = (ImageButton) getView().findViewById(R.id.playButton);
        currentTimeView = (TextView) getView().findViewById(R.id.currentTimeText);
        durationView = (TextView) getView().findViewById(R.id.durationText);
        seekBar = (SeekBar) getView().findViewById(R.id.seekBar);
        favoriteButton = (ImageButton) getView().findViewById(R.id.favoriteButton);
        controlsView = getView().findViewById(R.id.controlsLayout);
        titleView = (TextView) getView().findViewById(R.id.titleText);
    }

    private int savedPosition;
    private boolean wasPlaying;
    @Override
    protected void savePlaybackState() {
        // Skipped with no player, or when backgroundPlayback lets audio keep running; otherwise
        // the position and play state are saved and the player paused.
        if (player == null) return;
        if (backgroundPlayback) return;
        savedPosition = getCurrentPosition();
        wasPlaying = getPlayer().isPlaying();
        getPlayer().pause();
    }

    @Override
    protected void restorePlaybackState() {
        // With no source there is nothing to restore; with no player one is prepared, otherwise
        // the saved position and play state are reapplied.
        if (mediaSource == null) return;
        if (player == null) {
            preparePlayer(true);
        } else {
            getPlayer().seekTo(savedPosition);
            if (wasPlaying) {
                getPlayer().start();
            } else {
                getPlayer().pause();
            }
            updatePlayButton();
        }
    }

    @Override
    protected void showControls(boolean autoHide) {
        // The view is made visible as the fade starts, so the fade-in can be seen.
        YoYo.with(Techniques.FadeIn).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationStart(Animator animator) {
                controlsView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }
        }).duration(fadeDuration).playOn(controlsView);
        if (autoHide) {
            if (hideHandler == null) {
                hideHandler = new Handler();
            }
            // Removing the pending hide first restarts the 4000 ms countdown instead of stacking
            // several hides.
            hideHandler.removeCallbacks(hideRunnable);
            hideHandler.postDelayed(hideRunnable, hideDelay);
        }
    }

    @Override
    protected void toggleControls() {
        super.toggleControls();
        // Choice follows current visibility; a show from a toggle always auto-hides.
        if (!isControlsVisible()) {
            showControls(true);
        } else {
            hideControls();
        }
    }

    /**
     * Clears listener so later callbacks skip it, then calls onDestroy directly to stop the
     * progress loop.
     */
    public void release() {
        releasePlayer();
        listener = null;
        onDestroy();
    }

    public void updateFavoriteButton() {
        // With no listener the favorite icon is left unchanged.
        if (listener == null) return;
        if (listener.isFavorite()) {
            favoriteButton.setImageResource(R.drawable.ic_favorite);
        } else {
            favoriteButton.setImageResource(R.drawable.ic_favorite_border);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateFavoriteButton();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Catches the null handler case when setupListeners never ran.
        try {
            progressHandler.removeCallbacks(progressUpdater);
        } catch (Exception ignored) {
        }
    }

    public void updateTitle() {
        // A null or empty title leaves the view's text as is; setTitle alone never updates the
        // view, updateTitle must follow.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    @Override
    protected void hideControls() {
        YoYo.with(Techniques.FadeOut).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // GONE is applied only after the fade ends, so the controls visibly fade before
                // they stop taking space.
                controlsView.setVisibility(View.GONE);
            }
        }).duration(fadeDuration).playOn(controlsView);
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        updateTitle();
        // Created once and reused, so removeCallbacks always targets the queue that
        // progressUpdater was posted to.
        if (progressHandler == null)
            progressHandler = new Handler();
        if (timeFormatter == null) {
            timeFormatter = new TimeFormatter();
        }
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches refresh the icon so it matches the new player state.
                if (getPlayer().isPlaying()) {
                    pausePlayback();
                    updatePlayButton();
                } else {
                    startPlayback();
                    updatePlayButton();
                }
            }
        });
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFavoriteClick();
                }
            }
        });
    }

    public static AudioControlsFragment newInstance() {
        return new AudioControlsFragment();
    }

    public int getCurrentPosition() {
        return getPlayer().getCurrentPosition();
    }

    @Override
    protected PlayerListener createPlayerListener() {
        return new PlayerListener() {
            @Override
            public void onLoaded() {
                updatePlayButton();
                // Controls appear on load with no auto-hide.
                showControls(false);
            }

            @Override
            public void onPrepared() {
                // Installed only once prepared, so drags before then cannot seek an unprepared
                // player.
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        try {
                            // fromUser is ignored: each progressUpdater tick and each drag
                            // rewrites the elapsed-time text.
                            currentTimeView.setText(timeFormatter.formatDuration(seekBar.getProgress()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // Stops the loop while dragging so ticks don't move the thumb back under
                        // the finger.
                        progressHandler.removeCallbacks(progressUpdater);
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        int currentPosition = seekBar.getProgress();
                        // Seeks to where the thumb was released, then restarts the loop.
                        getPlayer().seekTo(currentPosition);
                        progressHandler.post(progressUpdater);
                    }
                });
                try {
                    // Removing before posting keeps a repeated onPrepared from starting a second
                    // loop.
                    progressHandler.removeCallbacks(progressUpdater);
                    progressHandler.post(progressUpdater);
                } catch (Exception ignored) {
                }
                updateFavoriteButton();
                updatePlayButton();
                if (listener != null) {
                    // The listener is told only after the player is prepared.
                    listener.onAttach(AudioControlsFragment.this);
                }
            }

            @Override
            public void onPaused() {
                // Forwarded through the guarded helpers, so a player already in that state gets no
                // extra call.
                pausePlayback();
            }

            @Override
            public void onStarted() {
                startPlayback();
            }

            @Override
            public void onCompletion() {

            }

            @Override
            public void onError(int what, int extra, int position) {

            }
        };
    }

    /**
     * time uses the same units as getCurrentPosition and the seek bar.
     */
    public void seekTo(int time) {
        getPlayer().seekTo(time);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_audio_controls;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Supplies favorite state and handles favorite clicks; onAttach fires from onPrepared.
     */
    public interface Listener {
        void onAttach(AudioControlsFragment controlsFragment);
        void onFavoriteClick();
        boolean isFavorite();
    }
}
