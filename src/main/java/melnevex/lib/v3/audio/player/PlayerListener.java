package melnevex.lib.v3.audio.player;

/**
 * Events of an AudioPlayer2 (ExoAudioPlayer, NativeMediaPlayer) for the screen that plays through
 * it: the source is loaded, the track is prepared, it starts, pauses, completes, or fails.
 * <p>
 * The players and the screens name each event in more than one way (the native player reports
 * onPlayerPrepared, the audio controls listen for onPrepared, the course reader for
 * onPreparedTrack). Each event is one chain of default methods: the players' names hand on to the
 * screens' names, so a screen overrides the one name it uses and receives the event from either
 * player.
 */
public interface PlayerListener {

    // The source is loaded (cached) and the player is being set up.

    default void onLoaded() {
        onCacheLoaded();
    }

    default void onCacheLoaded() {
        onPlayerStateChanged();
    }

    default void onPlayerStateChanged() {
        onStopped();
    }

    default void onStopped() {
    }

    // The track is prepared and can play.

    default void onPlayerPrepared() {
        onPrepared();
    }

    default void onPrepared() {
        onPreparedTrack();
    }

    default void onPreparedTrack() {
    }

    // Playback started.

    default void onStarted() {
        onPlayerStarted();
    }

    default void onPlayerStarted() {
        onPlaying();
    }

    default void onPlaying() {
        onPlayRequested();
    }

    default void onPlayRequested() {
    }

    // Playback paused.

    default void onPlayerPaused() {
        onPaused();
    }

    default void onPaused() {
        onPauseRequested();
    }

    default void onPauseRequested() {
    }

    // The track played to its end.

    default void onTrackCompleted() {
        onCompletion();
    }

    default void onCompletion() {
        onCompleted();
    }

    default void onCompleted() {
    }

    // The player failed: the MediaPlayer error and extra codes and the position it reached.

    default void onError(int what, int extra, int position) {
        onPlayerError(what, extra, position);
    }

    default void onPlayerError(int what, int extra, int position) {
        onProgressUpdate(what, extra, position);
    }

    default void onProgressUpdate(int what, int extra, int position) {
        onVideoSizeChanged(what, extra, position);
    }

    default void onVideoSizeChanged(int what, int extra, int position) {
    }
}
