/*
 * Tracks download progress for one issue's cover and content and reports changes to registered
 * ProgressDownloadCoverListener instances. The cover-size, content-size and content-downloaded
 * setters each call onPageChanged on every listener with the stored library item position, so that
 * position should be set before any progress is reported. A listener is registered at most once,
 * and clearing the list first sends onRefresh to each listener.
 */
package melnevex.lib.data;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ui.listener.ProgressDownloadCoverListener;

public abstract class MagazineIssueInfoReaderCore {
    /**
     * The notifying setters loop over a copy of this list, so a listener may register or remove
     * listeners from inside its callback.
     */
    private List<ProgressDownloadCoverListener> mListWatcherCoverListener = new ArrayList<ProgressDownloadCoverListener>();
    private boolean isConentLoaded;
    private boolean isCoverLoaded;
    private boolean mDownloadedCover;
    private int mCurrentCoverData;
    private int mMaxCoverData;

    private int mCurrentLibraryItemPos;


    private int mCurrentContentData;
    private int mMaxContentData;
    private boolean mDownloadedContent;

    public void clearProgressDownloadListener() {
        // Each listener is told to refresh before the list is emptied.
        for (ProgressDownloadCoverListener l : mListWatcherCoverListener) {
            l.onRefresh();
        }
        mListWatcherCoverListener.clear();
    }

    public int getCurrentCoverPercent() {
        // A zero maximum, which is the value until setMaxCoverSize is called, gives 0 instead of
        // dividing by zero. Otherwise the fraction is scaled and truncated: 250 of 1000 gives 25,
        // and 999 of 1000 gives 99.
        if (mMaxCoverData == 0) return 0;
        return (int) (mCurrentCoverData / (double) mMaxCoverData * 100);
    }

    public int getCurrentCoverSize() {
        return mCurrentCoverData;
    }

    public int getMaxCoverSize() {
        return mMaxCoverData;
    }


    /**
     * Returns the stored content value as it is, not a ratio to the content maximum.
     */
    public int getCurrentContentPercent() {
        return mCurrentContentData;
    }


    public int getCurrentLibraryItemPos() {
        return mCurrentLibraryItemPos;
    }


    public boolean isDownloadedCover() {
        return mDownloadedCover;
    }

    public boolean isDownloadedContent() {
        return mDownloadedContent;
    }


    public void removeProgressDownloadCoverListener(ProgressDownloadCoverListener l) {
        mListWatcherCoverListener.remove(l);
    }

    public void setCurrentContentSize(int currentSize) {
        // Values of 100 or more are held at 99, so 150 is stored as 99 and progress set through
        // here never reaches 100.
        if (currentSize < 100) {
            this.mCurrentContentData = currentSize;
        } else {
            this.mCurrentContentData = 99;
        }
        for (ProgressDownloadCoverListener l : new ArrayList<ProgressDownloadCoverListener>(mListWatcherCoverListener)) {
            l.onPageChanged(mCurrentLibraryItemPos);
        }
    }

    /**
     * Unlike the content value, the cover size is stored without a cap; its percentage is derived
     * later against the maximum.
     */
    public void setCurrentCoverSize(int currentSise) {
        this.mCurrentCoverData = currentSise;
        List<ProgressDownloadCoverListener> l = new ArrayList<ProgressDownloadCoverListener>();
        l.addAll(mListWatcherCoverListener);
        for (ProgressDownloadCoverListener li : l) {
            li.onPageChanged(mCurrentLibraryItemPos);
        }
        // Empties only the temporary copy; the registered listeners stay in place.
        l.clear();
    }


    public void setCurrentLibraryItemPos(int currentLibraryItemPos) {
        this.mCurrentLibraryItemPos = currentLibraryItemPos;
    }

    /**
     * Changes the flag without notifying listeners, unlike setIsDownloadedContent.
     */
    public void setIsDownloadedCover(boolean isDownloadedCover) {
        this.mDownloadedCover = isDownloadedCover;
    }

    public void setMaxCoverSize(int maxCoverSise) {
        this.mMaxCoverData = maxCoverSise;
    }

    public void setMaxContentSize(int maxContentSise) {
        this.mMaxContentData = maxContentSise;
    }

    public void setIsDownloadedContent(boolean isDownloaded) {
        this.mDownloadedContent = isDownloaded;
        for (ProgressDownloadCoverListener l : new ArrayList<ProgressDownloadCoverListener>(mListWatcherCoverListener)) {
            l.onPageChanged(mCurrentLibraryItemPos);
        }
    }

    public void setProgressDownloadCoverListener(ProgressDownloadCoverListener progressDowloadListner) {
        // contains compares with equals, so an already registered listener is not added again and
        // gets one callback per update.
        if (mListWatcherCoverListener.contains(progressDowloadListner)) return;
        mListWatcherCoverListener.add(progressDowloadListner);
    }
}
