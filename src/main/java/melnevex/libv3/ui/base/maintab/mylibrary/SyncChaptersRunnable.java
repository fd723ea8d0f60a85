/*
 * Reconciles the book's saved chapter records with the chapter files of the fetched entry, on the
 * thread that RevisionCheckCallback.onClose starts. It re-reads the saved chapters, then inserts
 * and saves a record for each entry chapter number that has none. It removes records the entry no
 * longer matches, then saves the result through the fragment. If the row is still the one being
 * opened, it hands off to LaunchAudioRunnable on the UI thread.
 */
package melnevex.libv3.ui.base.maintab.mylibrary;

import android.app.Activity;
import android.os.Process;

import feed.FeedChapterFile;

import java.util.List;

import melnevex.lib.v3.audio.model.ObAudioChapterData;
import melnevex.lib.v3.data.adapter.usagestorage.UsageItemAudioChapterInfoAdapter;
import melnevex.libv3.utilities.LibraryUtils;

class SyncChaptersRunnable implements Runnable {

    final RevisionCheckCallback revisionCheckCallback;

    SyncChaptersRunnable(RevisionCheckCallback revisionCheckCallback) {
        this.revisionCheckCallback = revisionCheckCallback;
    }

    @Override
    public void run() {

        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        // The records are read again here instead of reusing the callback's list, so the sync
        // works on the chapters as they are stored now.
        List<ObAudioChapterData> chapters = revisionCheckCallback.userData.getChapters(revisionCheckCallback.loadChaptersRunnable.contentCallback.loadCallback.fragment.getActivity());
        List<FeedChapterFile> manifestChapters = revisionCheckCallback.loadChaptersRunnable.itemResult.getData().getList();
        boolean isFound;

        //check newly chapter added
        for (int i = 0; i < manifestChapters.size(); i++) {
            FeedChapterFile chapter = manifestChapters.get(i);
            // A chapter counts as found when any saved record has the same chapter number, and the
            // search stops at the first match.
            isFound = false;
            for (ObAudioChapterData data : chapters) {
                if (data.getChapter() == chapter.getChapterNumber()) {
                    isFound = true;
                }
                if (isFound) {
                    break;
                }
            }
            if (!isFound) {
                // New records are inserted at the entry's index, built from the item-info chapter
                // and the file at that index. Example: saved chapters 1 and 3 against entry
                // chapters 1, 2, 3 insert chapter 2 at index 1, giving 1, 2, 3.
                chapters.add(i, new ObAudioChapterData(revisionCheckCallback.userData, revisionCheckCallback.chapterItems.get(i), manifestChapters.get(i)));
                chapters.get(i).save(revisionCheckCallback.loadChaptersRunnable.contentCallback.loadCallback.fragment.getActivity());
            }
        }

        //check removed chapters
        if (chapters.size() > manifestChapters.size()) {
            for (int i = 0; i < chapters.size(); i++) {
                if (i >= manifestChapters.size() || (manifestChapters.get(i).getChapterNumber() != chapters.get(i).getChapter())) {
                    LibraryUtils.getInstance().deleteUsageItem(new UsageItemAudioChapterInfoAdapter(chapters.get(i)), false);
                    chapters.get(i).delete(revisionCheckCallback.loadChaptersRunnable.contentCallback.loadCallback.fragment.getActivity());
                    // Decrementing i after a removal rechecks the record that shifted into this
                    // index. Example: records 1, 2, 5, 3 against entry chapters 1, 2, 3 drop 5 at
                    // index 2, after which 3 moves to index 2 and matches.
                    chapters.remove(i);
                    i--;
                }
            }
        }

        CommonMyLibraryFragment.saveAudioChapterData(revisionCheckCallback.loadChaptersRunnable.contentCallback.loadCallback.fragment, revisionCheckCallback.loadChaptersRunnable.contentCallback.loadCallback.progressItem, revisionCheckCallback.loadChaptersRunnable.itemResult, chapters, revisionCheckCallback.chapterItems);
        if (revisionCheckCallback.loadChaptersRunnable.contentCallback.loadCallback.progressItem == revisionCheckCallback.loadChaptersRunnable.contentCallback.loadCallback.fragment.openingItem) {
            Activity activity = revisionCheckCallback.loadChaptersRunnable.contentCallback.loadCallback.fragment.getActivity();
            // getActivity() returns null once the fragment is detached; in that case the launch is
            // skipped.
            if (activity != null) {
                activity.runOnUiThread(new LaunchAudioRunnable(this));
            }
        }
    }
}
