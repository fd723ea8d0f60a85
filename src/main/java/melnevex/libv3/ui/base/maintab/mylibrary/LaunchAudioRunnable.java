/*
 * Runs on the UI thread after SyncChaptersRunnable has reconciled the saved chapters, and only for
 * the row the fragment is opening. It builds an AudioBook from the row's library data, the item
 * info chapters and the fetched entry's chapter files, and makes that book the fragment's current
 * one. It then queues the book for download through an AudioController, starts the player and
 * marks the row as now playing. All of its state comes through the chain of callbacks that led
 * here, each of which holds the one before it.
 */
package melnevex.libv3.ui.base.maintab.mylibrary;

import android.content.Intent;

import app.model2.BookFormat;
import app.model2.ContentItem;
import logging.Logger;
import shelf.ShelfItem;

import melnevex.lib.DownloadQueue;
import melnevex.lib.LibResources;
import melnevex.lib.v3.audio.AudioBook;
import melnevex.lib.v3.audio.AudioController;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.utilities.PlaybackLauncher;

class LaunchAudioRunnable implements Runnable {

    final SyncChaptersRunnable syncChaptersRunnable;

    LaunchAudioRunnable(SyncChaptersRunnable syncChaptersRunnable) {
        this.syncChaptersRunnable = syncChaptersRunnable;
    }

    @Override
    public void run() {

        Logger.log(CommonMyLibraryFragment.getTag(syncChaptersRunnable.revisionCheckCallback.loadChaptersRunnable.contentCallback.loadCallback.fragment), "onTrue checkRevision");

        // The row's item is cast to ShelfItem and its data to UserLibraryInfo. The book has to be
        // stored before the following lines read it back through getCurrentAudioBook.
        CommonMyLibraryFragment.setAudioBook(syncChaptersRunnable.revisionCheckCallback.loadChaptersRunnable.contentCallback.loadCallback.fragment, new AudioBook(((UserLibraryInfo) ((ShelfItem) syncChaptersRunnable.revisionCheckCallback.loadChaptersRunnable.contentCallback.loadCallback.progressItem.getItem()).getData()).toAudioRetrieveLibraryInfo(), syncChaptersRunnable.revisionCheckCallback.loadChaptersRunnable.contentCallback.itemInfo.getData().getList(), syncChaptersRunnable.revisionCheckCallback.loadChaptersRunnable.itemResult.getData().getList()));

        //add library to downloadqueue
        AudioController audioController = new AudioController(syncChaptersRunnable.revisionCheckCallback.loadChaptersRunnable.contentCallback.loadCallback.fragment.getActivity(), CommonMyLibraryFragment.getCurrentAudioBook(syncChaptersRunnable.revisionCheckCallback.loadChaptersRunnable.contentCallback.loadCallback.fragment), CommonMyLibraryFragment.getAudioListener(syncChaptersRunnable.revisionCheckCallback.loadChaptersRunnable.contentCallback.loadCallback.fragment));

        // A failure while queueing is only printed, so playback still starts below.
        try {
            DownloadQueue.getInstance().addQueue(new ContentItem(audioController.getPager().getIssueCode(), CommonMyLibraryFragment.getCurrentLibraryInfo(syncChaptersRunnable.revisionCheckCallback.loadChaptersRunnable.contentCallback.loadCallback.fragment).getContentType(), audioController, BookFormat.Audio), true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        CommonMyLibraryFragment.getCurrentAudioBook(syncChaptersRunnable.revisionCheckCallback.loadChaptersRunnable.contentCallback.loadCallback.fragment).setCurrent();
        Intent i = PlaybackLauncher.createPlaybackIntent(syncChaptersRunnable.revisionCheckCallback.loadChaptersRunnable.contentCallback.loadCallback.fragment.getActivity(), syncChaptersRunnable.revisionCheckCallback.loadChaptersRunnable.contentCallback.loadCallback.libraryInfo);
        // Request code 100 is the same one that RevisionCheckCallback.onOpen uses for its launch.
        syncChaptersRunnable.revisionCheckCallback.loadChaptersRunnable.contentCallback.loadCallback.fragment.startActivityForResult(i, 100);
        syncChaptersRunnable.revisionCheckCallback.loadChaptersRunnable.contentCallback.loadCallback.fragment.openingItem.setIcon(LibResources.DrawableRes.ic_now_playing);
        // Only the loading flag is cleared here; the progress value and the fragment's progress
        // flag are not reset the way resetLoadingState resets them.
        syncChaptersRunnable.revisionCheckCallback.loadChaptersRunnable.contentCallback.loadCallback.progressItem.setLoading(false);
    }
}
