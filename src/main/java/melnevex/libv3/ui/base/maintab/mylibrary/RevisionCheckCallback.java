/*
 * Receives the outcome of the fragment's audio revision check and finishes opening the book.
 * onOpen saves the chapter data at once and, for the fragment's opening row, builds and queues the
 * AudioBook and starts the player. onClose instead starts SyncChaptersRunnable on a new thread;
 * that runnable reconciles the saved chapters with the entry before LaunchAudioRunnable performs
 * the same launch. The fields hold the user data and both chapter lists that LoadChaptersRunnable
 * read, and the sync step works from them.
 */
package melnevex.libv3.ui.base.maintab.mylibrary;

import android.content.Intent;

import app.model2.BookFormat;
import app.model2.ContentItem;
import logging.Logger;
import feed.FeedChapter;
import shelf.ShelfItem;

import java.util.List;

import melnevex.lib.DownloadQueue;
import melnevex.lib.LibResources;
import melnevex.lib.ui.listener.PurchaseResultListener;
import melnevex.lib.v3.audio.AudioBook;
import melnevex.lib.v3.audio.AudioController;
import melnevex.lib.v3.audio.model.ObAudioChapterData;
import melnevex.lib.v3.audio.model.ObAudioUserData;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.utilities.PlaybackLauncher;

class RevisionCheckCallback implements PurchaseResultListener {

    final LoadChaptersRunnable loadChaptersRunnable;
    final ObAudioUserData userData;
    final List<FeedChapter> chapterItems;
    final List<ObAudioChapterData> chapters;

    RevisionCheckCallback(LoadChaptersRunnable loadChaptersRunnable, ObAudioUserData userData, List<FeedChapter> chapterItems, List<ObAudioChapterData> chapters) {
        this.loadChaptersRunnable = loadChaptersRunnable;
        this.userData = userData;
        this.chapterItems = chapterItems;
        this.chapters = chapters;
    }

    @Override
    public void onOpen() {

        // Chapter data is saved from the list read before the check, with no reconciliation
        // against the entry.
        CommonMyLibraryFragment.saveAudioChapterData(loadChaptersRunnable.contentCallback.loadCallback.fragment, loadChaptersRunnable.contentCallback.loadCallback.progressItem, loadChaptersRunnable.itemResult, chapters, chapterItems);
        // This is a reference comparison: only the row the fragment is currently opening gets
        // played, while other rows just save their data and stop loading.
        if (loadChaptersRunnable.contentCallback.loadCallback.progressItem == loadChaptersRunnable.contentCallback.loadCallback.fragment.openingItem) {

            // The book is stored first because the controller and the queue item below read it
            // back through getCurrentAudioBook.
            CommonMyLibraryFragment.setAudioBook(loadChaptersRunnable.contentCallback.loadCallback.fragment, new AudioBook(((UserLibraryInfo) ((ShelfItem) loadChaptersRunnable.contentCallback.loadCallback.progressItem.getItem()).getData()).toAudioRetrieveLibraryInfo(), loadChaptersRunnable.contentCallback.itemInfo.getData().getList(), loadChaptersRunnable.itemResult.getData().getList()));

            //add library to downloadqueue
            AudioController audioController = new AudioController(loadChaptersRunnable.contentCallback.loadCallback.fragment.getActivity(), CommonMyLibraryFragment.getCurrentAudioBook(loadChaptersRunnable.contentCallback.loadCallback.fragment), CommonMyLibraryFragment.getAudioListener(loadChaptersRunnable.contentCallback.loadCallback.fragment));

            try {
                // The content type here comes from the current audio book. A queueing failure is
                // printed and the launch continues.
                DownloadQueue.getInstance().addQueue(new ContentItem(audioController.getPager().getIssueCode(), CommonMyLibraryFragment.getCurrentAudioBook(loadChaptersRunnable.contentCallback.loadCallback.fragment).getContentType(), audioController, BookFormat.Audio), true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Logger.log(CommonMyLibraryFragment.getTag(loadChaptersRunnable.contentCallback.loadCallback.fragment), "onFalse checkRevision");
            CommonMyLibraryFragment.getCurrentAudioBook(loadChaptersRunnable.contentCallback.loadCallback.fragment).setCurrent();
            Intent i = PlaybackLauncher.createPlaybackIntent(loadChaptersRunnable.contentCallback.loadCallback.fragment.getActivity(), loadChaptersRunnable.contentCallback.loadCallback.libraryInfo);
            loadChaptersRunnable.contentCallback.loadCallback.fragment.startActivityForResult(i, 100);
            loadChaptersRunnable.contentCallback.loadCallback.fragment.openingItem.setIcon(LibResources.DrawableRes.ic_now_playing);
        }
        // This runs in both branches, so the row stops loading whether or not it was played.
        loadChaptersRunnable.contentCallback.loadCallback.progressItem.setLoading(false);
    }

    @Override
    public void onClose() {
        // Reconciliation runs on a separate new thread and reaches the UI again only through
        // runOnUiThread in SyncChaptersRunnable.
        new Thread(new SyncChaptersRunnable(this)).start();
    }
}
