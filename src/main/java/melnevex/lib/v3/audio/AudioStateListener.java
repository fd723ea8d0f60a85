/*
 * AudioController sends its lifecycle events here, with failure and cancel codes arriving through
 * onContentSizeChanged.
 */
package melnevex.lib.v3.audio;

public interface AudioStateListener {
    void onContentSizeChanged(int size);

    void onPrepared(AudioBook audioItem);

    boolean isReady();

    void onLoaded(AudioBook audioItem);

    void onFinished(AudioBook audioItem);
}
