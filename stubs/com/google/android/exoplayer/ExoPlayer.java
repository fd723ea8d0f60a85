// Stand-in for ExoPlayer 1.x (not served): the player interface; its one implementation plays through android.media.MediaPlayer.
package com.google.android.exoplayer;

public interface ExoPlayer {

    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_BUFFERING = 3;
    int STATE_READY = 4;
    int STATE_ENDED = 5;

    long UNKNOWN_TIME = -1;

    final class Factory {

        private Factory() {
        }

        /** rendererCount is the number of renderers prepare() will be given; this player plays the first. */
        public static ExoPlayer newInstance(int rendererCount) {
            return new MediaPlayerExoPlayer();
        }
    }

    interface Listener {

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayWhenReadyCommitted();

        void onPlayerError(ExoPlaybackException error);
    }

    void addListener(Listener listener);

    void prepare(TrackRenderer... renderers);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    void seekTo(long positionMs);

    void stop();

    void release();

    long getDuration();

    long getCurrentPosition();

    long getBufferedPosition();

    int getBufferedPercentage();
}
