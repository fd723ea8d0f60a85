package melnevex.lib.v3.audio;

/**
 * Told when the size of the audio to play is known and when playback of a book has finished.
 */
public interface AudioPlaybackCallback {
    void onSizeResolved(int size);

    void onPlaybackFinished(AudioBook book);
}
