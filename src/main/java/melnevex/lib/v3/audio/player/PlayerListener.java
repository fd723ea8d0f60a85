package melnevex.lib.v3.audio.player;

/**
 * Events of an AudioStreamPlayer (ExoAudioPlayer, NativeMediaPlayer) for the screen that plays through
 * it: the source is loaded, the track is prepared, it starts, pauses, completes, or fails.
 */
public interface PlayerListener {

    /**
     * The source is loaded (decrypted or cached) and handed to the player.
     */
    void onLoaded();

    /**
     * The track is prepared and can play.
     */
    void onPrepared();

    void onStarted();

    void onPaused();

    /**
     * The track played to its end.
     */
    void onCompletion();

    /**
     * The player failed: the MediaPlayer error and extra codes and the position it reached.
     */
    void onError(int what, int extra, int position);
}
