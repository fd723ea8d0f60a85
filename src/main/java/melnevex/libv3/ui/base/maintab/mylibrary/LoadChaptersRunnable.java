/*
 * Loads the saved listening data for the book, then either ends the open when the item info has no
 * chapters or hands everything to the fragment's revision check. It reads the item info and entry
 * that the earlier stages saved on ContentCallback and on itself.
 */
package melnevex.libv3.ui.base.maintab.mylibrary;

import android.os.Process;
import android.widget.Toast;

import feed.FeedChapter;
import app.feed.model.ItemResult;

import java.util.List;

import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.v3.audio.model.ObAudioChapterData;
import melnevex.lib.v3.audio.model.ObAudioUserData;

class LoadChaptersRunnable implements Runnable {

    final ContentCallback contentCallback;
    final ItemResult itemResult;

    LoadChaptersRunnable(ContentCallback contentCallback, ItemResult itemResult) {
        this.contentCallback = contentCallback;
        this.itemResult = itemResult;
    }

    @Override
    public void run() {

        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        List<FeedChapter> chapterItems = contentCallback.itemInfo.getData().getList();
        // Finds the saved user data by the session's user id and the book id. Its chapter list is
        // read before the empty check so that RevisionCheckCallback receives both.
        ObAudioUserData userData = ObAudioUserData.find(UserSession2.getInstance().getSession().getSession().getToken().getUserId(), contentCallback.loadCallback.libraryInfo.getAudioBookID(), contentCallback.loadCallback.fragment.getActivity());
        List<ObAudioChapterData> chapters = userData.getChapters(contentCallback.loadCallback.fragment.getActivity());

        // An empty item-info chapter list resets the row and shows a short toast instead of
        // checking revisions.
        if (chapterItems.size() <= 0) {
            LibraryLoadCallback.resetFromInner(contentCallback.loadCallback);
            Toast.makeText(contentCallback.loadCallback.fragment.getActivity(), "No media not found, Please contact support", Toast.LENGTH_SHORT).show();
        } else {
            // RevisionCheckCallback keeps this runnable so that later steps can reach the entry
            // and, through it, the whole callback chain.
            CommonMyLibraryFragment.checkAudioRevisions(contentCallback.loadCallback.fragment, contentCallback.loadCallback.progressItem, contentCallback.chapterItems, itemResult, chapterItems, new RevisionCheckCallback(this, userData, chapterItems, chapters));
        }
    }
}
