package melnevex.lib.ookbeeme.new_service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.CallResult;
import config.AppConfig;
import melnevex.lib.ookbeeme.service.ActionResult;
import melnevex.lib.ookbeeme.service.libraryapi.model.SubmitSyncBookMarkRequestInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.UserSyncBookMarkCore;
import melnevex.lib.ookbeeme.service.libraryapi.model.UserSyncBookMarkInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.UserSyncLastPageCore;
import melnevex.lib.ookbeeme.service.libraryapi.model.ValueBooleanCore;
import melnevex.lib.ookbeeme.service.userapi.AuthResponse;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.property.StorageUtil;

/**
 * Reading position and bookmarks synced across devices: what one device sends to the library
 * service, another device of the same user reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingSyncTest {

    private LibraryService library;

    @Before
    public void setUp() {
        BackendServer.start();
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        library = ApiClient.getInstance().getLibraryService();
    }

    private static AuthorInfo signIn(String email, String password) throws InterruptedException {
        CallResult<AuthResponse> answer = new CallResult<>();
        ApiClient.getInstance().getUserService().loginWithUsername(email, password, "robolectric-device", "Android",
                Collections.<String>emptyList(), answer);
        return answer.await().body.getData();
    }

    @Test
    public void bookmarkAndLastPageOfOneDeviceReachTheNext() throws InterruptedException {
        AuthorInfo reader = signIn("reader@example.com", "reader-pass");
        int user = reader.getUserId();

        CallResult<ValueBooleanCore> added = new CallResult<>();
        library.submitSyncBookMark(user, StorageUtil.folderName, reader.getAccessToken(), "BK-1001",
                new SubmitSyncBookMarkRequestInfo("Chapter two", 24, 2, 180, UserSyncBookMarkInfo.TYPE_BOOK), added);
        assertTrue(added.await().body.getData().getValue());
        CallResult<ActionResult> saved = new CallResult<>();
        library.saveSyncLastPage(user, StorageUtil.folderName, reader.getAccessToken(), "BK-1001", UserSyncBookMarkInfo.TYPE_BOOK, 31, saved);
        saved.await();

        AuthorInfo otherDevice = signIn("reader@example.com", "reader-pass");
        CallResult<UserSyncBookMarkCore> bookmarks = new CallResult<>();
        library.getUserSyncBookmark(user, StorageUtil.folderName, otherDevice.getAccessToken(), "BK-1001", bookmarks);
        UserSyncBookMarkInfo bookmark = bookmarks.await().body.getData().getList().get(0);
        assertEquals("Chapter two", bookmark.getMarkName());
        assertEquals(24, bookmark.getPageindex());
        CallResult<UserSyncLastPageCore> lastPage = new CallResult<>();
        library.getSyncLastPage(user, StorageUtil.folderName, otherDevice.getAccessToken(), "BK-1001", lastPage);
        assertEquals(31, lastPage.await().body.getData().getLastpageindexe());
    }
}
