/*
 * Callbacks through which an AudioDownloader reports start, pause, error code, stop and
 * completion.
 */
package melnevex.lib.v3.audio;

public interface AudioPlayerListener {
    void onStart(AudioDownloader player);

    void onPause(AudioDownloader player);

    void onError(AudioDownloader player, int code);

    void onStop(AudioDownloader player);

    void onComplete(AudioDownloader player);
}
