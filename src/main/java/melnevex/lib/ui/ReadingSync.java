package melnevex.lib.ui;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import callback.ApiCallback;
import melnevex.lib.data.BookMarkEpubInfo;
import melnevex.lib.data.EpubBookmarkStore;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.new_service.LibraryService;
import melnevex.lib.ookbeeme.service.ActionResult;
import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.libraryapi.model.SubmitSyncBookMarkRequestInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.UserSyncBookMarkCore;
import melnevex.lib.ookbeeme.service.libraryapi.model.UserSyncBookMarkInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.UserSyncLastPageCore;
import melnevex.lib.ookbeeme.service.libraryapi.model.ValueBooleanCore;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.property.StorageUtil;

/**
 * The readers' bookmarks and last page of an item, kept with the library service of the signed-in
 * user too (LibraryService's sync calls), so the user's other devices read them. Without a
 * session (a sample read as a guest) nothing is sent; a failed call leaves the reader's own copy
 * as it is.
 */
final class ReadingSync {

    private ReadingSync() {
    }

    static void loadBookmarks(String itemCode, final Consumer<List<UserSyncBookMarkInfo>> onLoaded) {
        AuthorInfo token = signedIn();
        if (token == null) return;
        service().getUserSyncBookmark(token.getUserId(), StorageUtil.folderName, token.getAccessToken(), itemCode,
                new Answer<UserSyncBookMarkCore>() {
                    @Override
                    public void onComplete(UserSyncBookMarkCore response) {
                        onLoaded.accept(response.getData().getList());
                    }
                });
    }

    static void addBookmark(String itemCode, SubmitSyncBookMarkRequestInfo bookmark) {
        AuthorInfo token = signedIn();
        if (token == null) return;
        service().submitSyncBookMark(token.getUserId(), StorageUtil.folderName, token.getAccessToken(), itemCode, bookmark,
                new Answer<ValueBooleanCore>());
    }

    /**
     * Adds the server's bookmarks of the item that the reader's store doesn't hold yet (same
     * chapter and page), then tells the reader (on the main thread).
     */
    static void loadBookmarks(String itemCode, final EpubBookmarkStore store, final int fontSize, final Runnable onAdded) {
        loadBookmarks(itemCode, bookmarks -> {
            for (UserSyncBookMarkInfo bookmark : bookmarks) {
                boolean kept = false;
                for (BookMarkEpubInfo info : store.getListALL()) {
                    kept |= info.getChapter() == bookmark.getChapterindex() && info.getIndex() == bookmark.getPageindex();
                }
                if (!kept) {
                    store.addBookmark(new BookMarkEpubInfo(bookmark.getChapterindex(), bookmark.getPageindex(), fontSize,
                            bookmark.getAmountpage(), bookmark.getMarkName()));
                }
            }
            onAdded.run();
        });
    }

    /** Deletes the server's bookmarks of the item at the chapter and page (the service deletes by id). */
    static void deleteBookmark(final String itemCode, final int chapterIndex, final int pageIndex) {
        final AuthorInfo token = signedIn();
        loadBookmarks(itemCode, bookmarks -> {
            for (UserSyncBookMarkInfo bookmark : bookmarks) {
                if (bookmark.getChapterindex() == chapterIndex && bookmark.getPageindex() == pageIndex) {
                    service().deleteSyncBookmark(token.getUserId(), StorageUtil.folderName, token.getAccessToken(),
                            bookmark.getBookmarkID(), new Answer<ValueBooleanCore>());
                }
            }
        });
    }

    static void saveLastPage(String itemCode, String type, int pageIndex) {
        AuthorInfo token = signedIn();
        if (token == null) return;
        service().saveSyncLastPage(token.getUserId(), StorageUtil.folderName, token.getAccessToken(), itemCode, type,
                pageIndex, new Answer<ActionResult>());
    }

    /** Hands the server's last page of the item to the reader; an item never read there answers nothing. */
    static void loadLastPage(String itemCode, final IntConsumer onLoaded) {
        AuthorInfo token = signedIn();
        if (token == null) return;
        service().getSyncLastPage(token.getUserId(), StorageUtil.folderName, token.getAccessToken(), itemCode,
                new Answer<UserSyncLastPageCore>() {
                    @Override
                    public void onComplete(UserSyncLastPageCore response) {
                        onLoaded.accept(response.getData().getLastpageindexe());
                    }
                });
    }

    private static AuthorInfo signedIn() {
        AuthorInfo token = UserSession2.getInstance().getSession().getSession().getToken();
        return token != null && token.getAccessToken() != null ? token : null;
    }

    private static LibraryService service() {
        return ApiClient.Instance.getInstance().getLibraryService();
    }

    static class Answer<T> implements ApiCallback<T> {
        @Override
        public void onComplete(T response) {
        }

        @Override
        public void onCachingBody(T response) {
        }

        @Override
        public void onError(ApiError error) {
        }

        @Override
        public void onTokenExpired(String message) {
        }
    }
}
