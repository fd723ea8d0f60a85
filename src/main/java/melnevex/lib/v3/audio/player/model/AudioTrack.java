package melnevex.lib.v3.audio.player.model;

import java.io.File;

/**
 * One track of the audio player's playlist: its title, its length in seconds, the file it is
 * downloaded to and the size that file has once complete.
 */
public class AudioTrack {

    private final String title;
    private final int duration;
    private final File file;
    private final long fileSize;

    public AudioTrack(String title, int duration, File file, long fileSize) {
        this.title = title;
        this.duration = duration;
        this.file = file;
        this.fileSize = fileSize;
    }

    public String getTitle() {
        return title;
    }

    public int getDuration() {
        return duration;
    }

    public File getFile() {
        return file;
    }

    public long getFileSize() {
        return fileSize;
    }

    /**
     * How much of the track is downloaded, in percent of its size: 512 KB of 2 MB gives 25.
     */
    public int getDownloadProgress() {
        if (fileSize <= 0) {
            return 0;
        }
        return (int) (file.length() * 100 / fileSize);
    }
}
