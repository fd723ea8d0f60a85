// Stand-in for ExoPlayer 1.x (not served): the player implementation, playing the first renderer's source through android.media.MediaPlayer.
package com.google.android.exoplayer;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners are told on the thread that made the player (the main thread when that has no looper).
 * The MediaPlayer is made on prepare() and dropped on stop() and release().
 */
final class MediaPlayerExoPlayer implements ExoPlayer {

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Handler eventHandler =
            new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());

    private MediaPlayer mediaPlayer;
    private boolean playWhenReady;
    /**
     * Only idle, preparing, ready and ended are ever set. STATE_BUFFERING never is, unlike
     * ExoPlayer, whose player drops to buffering while it waits for data.
     */
    private int playbackState = STATE_IDLE;
    private int bufferedPercent = -1;

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void prepare(TrackRenderer... renderers) {
        releasePlayer();
        bufferedPercent = -1;
        setState(STATE_PREPARING);
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != mediaPlayer) {
                    return;
                }
                setState(STATE_READY);
                if (playWhenReady) {
                    mp.start();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp == mediaPlayer) {
                    setState(STATE_ENDED);
                }
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (mp == mediaPlayer) {
                    bufferedPercent = percent;
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == mediaPlayer) {
                    fail(new ExoPlaybackException("media player error " + what + "/" + extra));
                }
                return true;
            }
        });
        try {
            player.setDataSource(renderers[0].getSource().openMediaDataSource());
            player.prepareAsync();
        } catch (Exception e) {
            fail(new ExoPlaybackException(e));
        }
    }

    private void fail(final ExoPlaybackException error) {
        releasePlayer();
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onPlayerError(error);
                }
            }
        });
        setState(STATE_IDLE);
    }

    private void setState(int state) {
        playbackState = state;
        notifyStateChanged();
    }

    private void notifyStateChanged() {
        final boolean ready = playWhenReady;
        final int state = playbackState;
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onPlayerStateChanged(ready, state);
                }
            }
        });
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        // In the ended state, start() makes the platform player restart from the beginning and the
        // state goes back to ready. ExoPlayer itself stays ended on setPlayWhenReady until a seek.
        if (mediaPlayer != null && (playbackState == STATE_READY || playbackState == STATE_ENDED)) {
            if (playWhenReady) {
                mediaPlayer.start();
                playbackState = STATE_READY;
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        notifyStateChanged();
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onPlayWhenReadyCommitted();
                }
            }
        });
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        // A seek made while idle or preparing is dropped here, unlike ExoPlayer, which accepts a
        // seek in any state.
        if (mediaPlayer != null && (playbackState == STATE_READY || playbackState == STATE_ENDED)) {
            mediaPlayer.seekTo((int) positionMs);
            if (playbackState == STATE_ENDED) {
                setState(STATE_READY);
            }
        }
    }

    @Override
    public void stop() {
        releasePlayer();
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        releasePlayer();
        playbackState = STATE_IDLE;
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            mediaPlayer = null;
            player.release();
        }
    }

    private boolean hasMedia() {
        return mediaPlayer != null && (playbackState == STATE_READY || playbackState == STATE_ENDED);
    }

    @Override
    public long getDuration() {
        return hasMedia() ? mediaPlayer.getDuration() : UNKNOWN_TIME;
    }

    @Override
    public long getCurrentPosition() {
        return hasMedia() ? mediaPlayer.getCurrentPosition() : 0;
    }

    /** The buffered position the platform player last reported, or UNKNOWN_TIME before any report. */
    @Override
    public long getBufferedPosition() {
        long duration = getDuration();
        if (bufferedPercent < 0 || duration == UNKNOWN_TIME) {
            return UNKNOWN_TIME;
        }
        return duration * bufferedPercent / 100;
    }

    @Override
    public int getBufferedPercentage() {
        return Math.max(bufferedPercent, 0);
    }
}
