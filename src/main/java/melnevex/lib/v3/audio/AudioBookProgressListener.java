/*
 * Receives a book's overall download percent and its ready signal.
 */
package melnevex.lib.v3.audio;

public interface AudioBookProgressListener {
    void onProgress(int percent);
    void onAudioBookReady(AudioBook audioBook);
}
