/*
 * Receives the entry that LibraryLoadCallback.onComplete fetches by book id. It carries the
 * earlier item info and chapter list forward into chapter loading, or ends the chain and resets
 * the row.
 */
package melnevex.libv3.ui.base.maintab.mylibrary;

import org.jetbrains.annotations.NotNull;

import feed.FeedChapter;
import app.feed.model.ItemInfoResult;
import app.feed.model.ItemResult;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;

import java.util.List;

class ContentCallback implements ApiCallback<ItemResult> {

    final LibraryLoadCallback loadCallback;
    final ItemInfoResult itemInfo;
    final List<FeedChapter> chapterItems;

    ContentCallback(LibraryLoadCallback loadCallback, ItemInfoResult itemInfo, List<FeedChapter> chapterItems) {
        this.loadCallback = loadCallback;
        this.itemInfo = itemInfo;
        this.chapterItems = chapterItems;
    }

    @Override
    public void onTokenExpired(@NotNull String message) {

    }

    @Override
    public void onComplete(final ItemResult itemResult) {

        // When the fragment's progress flag is set, this response is dropped and the row is reset
        // instead of moving on.
        if (CommonMyLibraryFragment.isProgressShowing(loadCallback.fragment)) {
            LibraryLoadCallback.resetFromInner(loadCallback);
            return;
        }

        // This is the second progress step: 50 after the item info arrives, then 100 once the
        // entry arrives.
        loadCallback.progressItem.setProgress(100);

        // Handler.post runs the Thread's run() on the handler's own looper, so
        // LoadChaptersRunnable executes there rather than on a newly started thread.
        CommonMyLibraryFragment.getUiHandler(loadCallback.fragment).post(new Thread(new LoadChaptersRunnable(this, itemResult)));
    }

    @Override
    public void onCachingBody(ItemResult itemResult) {

    }

    @Override
    public void onError(@NotNull ApiError error) {
        // Any fetch error ends the chain and returns the row to idle.
        LibraryLoadCallback.resetFromInner(loadCallback);
    }
}
