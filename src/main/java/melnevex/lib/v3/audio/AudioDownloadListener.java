/*
 * AudioBookDownloadManager implements these and registers for them with the shared downloader and
 * the music service.
 */
package melnevex.lib.v3.audio;

import melnevex.lib.v3.audio.player.model.AudioDownloader;

public interface AudioDownloadListener {
    void onChapterUpdated(AudioDownloader chapter);
    void onChapterStarted(AudioDownloader chapter);
    void onAudioBookSelected(AudioBook audioBook);
}
