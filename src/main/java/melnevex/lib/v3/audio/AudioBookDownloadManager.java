/*
 * initialize swaps in a book: it stops the shared downloader, builds a per-chapter downloader from
 * the player model package for each chapter, and registers itself with the shared downloader and
 * with the music service if one exists. startDownloads then picks the first incomplete chapter.
 * Each onChapterUpdated callback either restarts that chapter or moves on to the next one.
 * Completion and progress are judged by comparing file lengths on disk with the expected sizes.
 */
package melnevex.lib.v3.audio;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

import logging.Logger;
import melnevex.lib.v3.audio.player.MusicService;
import melnevex.lib.v3.audio.player.model.AudioDownloader;

/**
 * Singleton that downloads the chapters of one audiobook one at a time in round-robin order and
 * reports overall progress and readiness to a single AudioBookProgressListener.
 */
public class AudioBookDownloadManager implements AudioDownloadListener {
    private static AudioBookDownloadManager instance;
    private AudioBookProgressListener listener;
    /**
     * Per-chapter downloaders from the player.model package; these are a different class from the
     * shared melnevex.lib.v3.audio.AudioDownloader singleton used for stop and listener calls.
     */
    private ArrayList<AudioDownloader> chapters;
    private AudioBook audioBook;
    private Context context;
    /**
     * Set once the bytes on disk reach the expected total; no more chapters are picked until
     * initialize clears it.
     */
    private boolean completed = false;
    /**
     * Index of the chapter picked last; -1 means nothing has been picked yet.
     */
    private int currentIndex = -1;
    private boolean canNotify = true;

    public static synchronized AudioBookDownloadManager getInstance() {
        if (instance == null) {
            instance = new AudioBookDownloadManager();
        }
        return instance;
    }

    public void initialize(Context context, AudioBook audioBook) {
        // The shared downloader is stopped before the chapter list is cleared and rebuilt.
        melnevex.lib.v3.audio.AudioDownloader.getInstance().requestStop();

        this.context = context;
        this.audioBook = audioBook;

        // The fields are assigned before these checks. A null book or context therefore still
        // replaces the old ones, but the old chapter list and flags are left as they were.
        if (audioBook == null) return;
        if (context == null) return;

        // Prepare the chapter list
        if (chapters == null) {
            chapters = new ArrayList<>();
        } else {
            chapters.clear();
        }

        // Create a downloader for each chapter
        for (ChapterInfo chapterInfo : this.audioBook.getChapters()) {
            AudioDownloader chapter = new AudioDownloader(this.audioBook.getAudioId(), chapterInfo, this.context);
            chapters.add(chapter);
        }

        // Set as listener
        melnevex.lib.v3.audio.AudioDownloader.getInstance().setListener(this);

        // Set for service
        MusicService service = MusicService.getInstance();
        if (service != null) {
            service.setDownloadListener(this);
        }

        completed = false;
        canNotify = true;
        // -1 makes the first pick chapter 0.
        currentIndex = -1;
    }

    public void startDownloads() {
        downloadNextChapter();
    }

    private void downloadNextChapter() {
        if (chapters == null) return;
        if (chapters.size() <= 0) return;
        if (completed) return;

        if (isAllDownloaded()) {
            completed = true;
            notifyAudioBookReady(audioBook);
            return;
        }

        // Round-robin order: with 3 chapters, the index goes -1, 0, 1, 2, 0.
        if (currentIndex == chapters.size() - 1) {
            currentIndex = 0;
        } else if (currentIndex == -1) {
            currentIndex = 0;
        }
        else {
            currentIndex ++;
        }
        // Keeps the index in range if the list shrank. For example, index 4 with 3 chapters
        // becomes 5, then 5 % 3 = 2.
        currentIndex %= chapters.size();

        AudioDownloader chapter = chapters.get(currentIndex);
        // A chapter whose file length equals its expected size is skipped by recursing. The
        // recursion stops within one pass, because a set with no incomplete chapter is caught by
        // isAllDownloaded first.
        if (chapter.getFile().length() == chapter.getFileSize()) {
            Logger.log("Download.audio", chapter.getFile().getName() + " is loaded, go find next chapter");
            downloadNextChapter();
        } else {
            Logger.log("Download.audio", chapter.getFile().getName() + " is start downloading");
            chapter.startDownloadWithoutNotify();
        }
    }

    @Override
    public void onChapterUpdated(AudioDownloader chapter) {
        if (audioBook == null) return;
        // While the managed book is the one marked current, updates are ignored and the chain does
        // not advance from here.
        if (AudioBook.getCurrent() != null) {
            if (audioBook.getAudioId() == AudioBook.getCurrent().getAudioId()) {
                return;
            }
        }

        // A full file moves on to the next chapter; a partial one has its download restarted.
        if (chapter.getFile().length() == chapter.getFileSize()) {
            downloadNextChapter();
        } else {
            chapter.getDownloader().restartDownload();
        }
    }

    @Override
    public void onAudioBookSelected(AudioBook audioBook) {
        if (this.audioBook == null) return;
        // Reports ready whenever the ids match, without checking how much has been downloaded.
        if (this.audioBook.getAudioId() == audioBook.getAudioId()){
            notifyAudioBookReady(audioBook);
        }
    }

    @Override
    public void onChapterStarted(AudioDownloader chapter) {
        if (audioBook == null) return;
        if (canNotify && chapter.getAudioId() == audioBook.getAudioId()) {
            // Limits progress reports to one per 1800 ms. Handler() binds to the calling thread's
            // looper, so this callback must arrive on a thread that has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    canNotify = true;
                }
            }, 1800);
            canNotify = false;

            notifyProgress(getProgressPercent());
        }
    }

    private void notifyAudioBookReady(AudioBook audioBook) {
        if (listener != null) {
            listener.onAudioBookReady(audioBook);
        }
    }

    private void notifyProgress(int percent) {
        if (listener != null) {
            listener.onProgress(percent);
        }
    }

    public void setListener(AudioBookProgressListener listener) {
        this.listener = listener;
    }

    public AudioBook getAudioBook() {
        return audioBook;
    }

    public void clear() {
        // Keeps audioBook and listener. With the list empty, downloadNextChapter and
        // getProgressPercent return early.
        melnevex.lib.v3.audio.AudioDownloader.getInstance().requestStop();
        if (chapters != null) {
            chapters.clear();
        }
    }

    public int getProgressPercent() {
        if (chapters == null) return 0;
        if (chapters.size() <= 0) return 0;
        long currentSize = 0, expectedSize = 0;
        for (AudioDownloader downloader : chapters) {
            currentSize += downloader.getFile().length(); expectedSize += downloader.getFileSize();
        }
        // Multiplying before dividing keeps precision, and long avoids overflow. For example, 40
        // and 10 on disk against 100 and 100 expected gives 50*100/200 = 25.
        int progress = (int)((currentSize*100L)/expectedSize);

        // Files larger than expected would push the result past 100, so it is capped.
        return progress > 100 ? 100 : progress;
    }

    public AudioBook getCurrentAudioBook() {
        return audioBook;
    }

    public boolean isAllDownloaded() {
        long currentSize = 0, expectedSize = 0;
        for (AudioDownloader downloader : chapters) {
            currentSize += downloader.getFile().length();
            expectedSize += downloader.getFileSize();
        }
        // Compares totals rather than each chapter, and an empty list counts as downloaded (0 >=
        // 0). chapters is not null-checked here, so initialize must have built it first.
        return currentSize >= expectedSize;
    }
}
