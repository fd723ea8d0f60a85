package melnevex.lib.v3.audio.player.model;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import logging.Logger;
import melnevex.lib.v3.audio.AudioBook;
import melnevex.lib.v3.audio.ChapterInfo;
import melnevex.lib.v3.audio.DecryptingAudioSource;
import storage.ContentFileLocator;

/**
 * One chapter of an audio book as the player and its downloads see it: the chapter's title and
 * length, the file it is downloaded to (in the book's audio folder, named after the last segment
 * of its URL) and the size that file has once complete. The shared downloader fetches it, and the
 * players read it back through its decryptor.
 */
public class AudioDownloader {

    private static final String TAG = "Audio.Chapter";

    private final int audioId;
    private final ChapterInfo chapterInfo;
    private final Context context;
    private final File file;
    private DecryptingAudioSource decryptor;

    public AudioDownloader(int audioId, ChapterInfo chapterInfo, Context context) {
        this.audioId = audioId;
        this.chapterInfo = chapterInfo;
        this.context = context;
        String url = chapterInfo.getFileUrl();
        String name = url.split("/")[url.split("/").length - 1].split("\\?")[0];
        this.file = new File(ContentFileLocator.getAudioDir("" + audioId, true), name);
    }

    /**
     * A chapter of the book that is current (the one the player shows).
     */
    public AudioDownloader(ChapterInfo chapterInfo, Context context) {
        this(AudioBook.getCurrent().getAudioId(), chapterInfo, context);
    }

    public String getTitle() {
        return chapterInfo.getTitle();
    }

    /**
     * The chapter's length in seconds.
     */
    public long getDuration() {
        return chapterInfo.getDuration();
    }

    public File getFile() {
        return file;
    }

    /**
     * The size of the complete file, in bytes.
     */
    public long getFileSize() {
        return chapterInfo.getFileSize();
    }

    public int getAudioId() {
        return audioId;
    }

    public boolean isComplete() {
        return file.length() >= getFileSize();
    }

    /**
     * How much of the chapter is downloaded, in percent of its size: 512 KB of 2 MB gives 25.
     */
    public int getDownloadProgress() {
        if (getFileSize() <= 0) {
            return 0;
        }
        return (int) (file.length() * 100 / getFileSize());
    }

    /**
     * The downloader all chapters share; it fetches one chapter at a time.
     */
    public melnevex.lib.v3.audio.AudioDownloader getDownloader() {
        return melnevex.lib.v3.audio.AudioDownloader.getInstance();
    }

    /**
     * Hands this chapter to the shared downloader, which goes on from the bytes already on disk.
     */
    public void startDownloadWithoutNotify() {
        try {
            getDownloader().prepare(new URL(chapterInfo.getFileUrl()), this);
            getDownloader().startDownload(true);
        } catch (MalformedURLException e) {
            Logger.log(TAG, "Bad chapter url: " + e.getMessage());
        }
    }

    /**
     * A new stream over the downloaded (encrypted) file, or null when it cannot be opened.
     */
    public InputStream openChapterStream() {
        try {
            return new FileInputStream(file);
        } catch (IOException e) {
            Logger.log(TAG, "Cannot open " + file.getName());
            return null;
        }
    }

    /**
     * The decryptor of this chapter's file. Its key is made of the app's part kept in ChapterInfo
     * and the chapter's media key; when the key cannot be set up it has no cipher, and the players
     * stop reading there.
     */
    public DecryptingAudioSource getDecryptor() {
        if (decryptor == null) {
            decryptor = new DecryptingAudioSource(ChapterInfo.CHAPTER_CONSTANT, chapterInfo.getMediaKey(),
                    new File(context.getCacheDir(), file.getName()), file, this);
        }
        return decryptor;
    }
}
