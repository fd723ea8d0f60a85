/*
 * Handles the first request when a library row is opened as an audiobook: fetching the item info
 * that holds its chapter list. A successful reply raises the row to 50 percent and starts a second
 * fetch of the entry by book id, which ContentCallback handles while keeping this object. A failed
 * reply falls back to an AudioBook built from local data, plays it if it has chapters, and
 * otherwise shows an error dialog. The other stages call resetLoadingState through resetFromInner
 * to return the row to idle.
 */
package melnevex.libv3.ui.base.maintab.mylibrary;

import android.content.Intent;
import android.os.Handler;

import org.jetbrains.annotations.NotNull;

import feed.FeedChapter;
import app.feed.model.ItemInfoResult;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;

import java.util.List;

import melnevex.lib.LibResources;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.v3.audio.AudioBook;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.buffet.utils.ServerUrls;
import melnevex.libv3.utilities.PlaybackLauncher;
import model.ProgressItem;

class LibraryLoadCallback implements ApiCallback<ItemInfoResult> {

    final CommonMyLibraryFragment fragment;
    final int position;
    final ProgressItem progressItem;
    final UserLibraryInfo libraryInfo;

    LibraryLoadCallback(CommonMyLibraryFragment fragment, ProgressItem progressItem, int position, UserLibraryInfo libraryInfo) {
        this.fragment = fragment;
        this.progressItem = progressItem;
        this.position = position;
        this.libraryInfo = libraryInfo;
    }

    /**
     * Clears the fragment's progress flag and the row's loading state, icon and progress. The row
     * refresh goes through runOnUiThread, which runs it at once when already on the UI thread and
     * queues it otherwise.
     */
    private void resetLoadingState() {
        CommonMyLibraryFragment.setProgressShowing(fragment, false);
        progressItem.setLoading(false);
        progressItem.setIcon(-1);
        progressItem.setProgress(0);

        fragment.getActivity().runOnUiThread(new ApplyPositionRunnable(this));
    }

    /**
     * A static entry point so that the other callbacks and runnables in the package can reach the
     * private reset.
     */
    static void resetFromInner(LibraryLoadCallback loadCallback) {
        loadCallback.resetLoadingState();
    }

    @Override
    public void onTokenExpired(@NotNull String message) {

    }

    @Override
    public void onComplete(final ItemInfoResult itemInfo) {

        // If the fragment's progress flag is set, the reply is discarded and the row is reset
        // rather than advanced.
        if (CommonMyLibraryFragment.isProgressShowing(fragment)) {
            resetLoadingState();
            return;
        }

        progressItem.setProgress(50);

        List<FeedChapter> chapterItems = itemInfo.getData().getList();

        // Both URLs are chosen with the negation of isALaCarte, so a book whose isALaCarte is true
        // requests the false variant.
        String cdnUrl = ServerUrls.getCdnUrl(!libraryInfo.isALaCarte());
        String apiBaseUrl = ServerUrls.getApiBaseUrl(!libraryInfo.isALaCarte());

        // The session token, book id and both URLs go to the entry fetch, and chapterItems travels
        // with the callback for the later stages.
        ApiClient.Instance.getInstance().getFreemiumService().fetchEntryById(UserSession2.getInstance().getSession().getSession().getToken(), libraryInfo.getAudioBookID(), apiBaseUrl, cdnUrl, new ContentCallback(this, itemInfo, chapterItems));
    }

    @Override
    public void onCachingBody(ItemInfoResult itemInfo) {

    }

    @Override
    public void onError(@NotNull ApiError error) {
        if (CommonMyLibraryFragment.isProgressShowing(fragment)) {
            resetLoadingState();
            return;
        }

        // The fallback book is built only from the activity and the library info, since the failed
        // reply gives no data.
        CommonMyLibraryFragment.setAudioBook(fragment, new AudioBook(fragment.getActivity(), libraryInfo));
        // Playback starts only when the fallback book has chapters and this row is still the
        // fragment's opening item. In that case the player is started without a request code.
        if (CommonMyLibraryFragment.getCurrentAudioBook(fragment).hasChapters() && progressItem == fragment.openingItem) {
            CommonMyLibraryFragment.getCurrentAudioBook(fragment).setCurrent();
            Intent i = PlaybackLauncher.createPlaybackIntent(fragment.getActivity(), libraryInfo);
            fragment.getActivity().startActivity(i);
            fragment.openingItem.setIcon(LibResources.DrawableRes.ic_now_playing);
        } else {
            DialogHelper.showAlertDialog(fragment.getActivity(), false, fragment.getActivity().getResources().getString(LibResources.LibStringIds.dialog_error_title), fragment.getActivity().getResources().getString(LibResources.LibStringIds.dialog_error_message), fragment.getActivity().getResources().getString(LibResources.LibStringIds.dialog_error_button), null, true, true, null, null);
        }
        // new Handler() binds to the calling thread's Looper, so the reset runs after this
        // callback returns instead of inside it.
        new Handler().post(new FinishLoadRunnable(this));
    }
}
