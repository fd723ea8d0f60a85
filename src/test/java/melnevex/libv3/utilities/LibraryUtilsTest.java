package melnevex.libv3.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model2.BookFormat;
import backend.BackendServer;
import backend.CallResult;
import config.AppConfig;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthResponse;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.buffet.utils.ServiceObserveManager;
import melnevex.libv3.test.LibraryDownloadManager;

/**
 * The library's download state as LibraryUtils keeps it, over the items the library sync brought
 * from the backend stand-in: a format the reader reported ready counts as downloaded, the other
 * formats of the item do not, and the item is complete only when every format it offers is.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryUtilsTest {

    private Context context;

    @Before
    public void setUp() throws InterruptedException {
        BackendServer.start();
        context = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        CallResult<AuthResponse> signIn = new CallResult<>();
        ApiClient.Instance.getInstance().getUserService().loginWithUsername("reader@example.com", "reader-pass",
                "robolectric-device", "Android", Collections.<String>emptyList(), signIn);
        AuthorInfo author = signIn.await().body.getData();
        UserSession2.getInstance().loginUser(new UserSession("reader@example.com"), author, false);
    }

    @Test
    public void aFormatTheReaderReportedReadyCountsAsDownloaded() throws InterruptedException {
        UserLibraryInfo book = syncedItem("BK-1001");
        LibraryUtils utils = LibraryUtils.getInstance2();
        assertFalse(utils.isFormatComplete(book, BookFormat.PDF));

        // What the open dialog and the auto downloader do when the reader reports the issue ready.
        utils.openIssueByCode("BK-1001", BookFormat.PDF, true);

        assertTrue(utils.isFormatComplete(book, BookFormat.PDF));
        assertFalse(utils.isFormatComplete(book, BookFormat.Epub));
        assertEquals(!book.isEpubFormat(), utils.isIssueComplete(book));
        assertFalse(utils.isFormatComplete(syncedItem("BK-1004"), BookFormat.PDF));
    }

    /** Loads the reader's library from the stand-in as the library tab does and reads one item back. */
    private UserLibraryInfo syncedItem(String code) throws InterruptedException {
        // The library tab hands the sync its buffet library source when it starts.
        ServiceObserveManager buffetLibrary = new ServiceObserveManager();
        buffetLibrary.init(context);
        LibraryDownloadManager.setDownloader(buffetLibrary);
        final Boolean[] loaded = {null};
        LibraryDownloadManager.loadLibraryFromServer(context, result -> loaded[0] = result);
        long end = System.currentTimeMillis() + 10_000;
        while (loaded[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        UserLibraryInfo info = OrmUserLibraryDatabaseManager.getInstance(context, UserSession2.getInstance().getMeKey())
                .getUserLibraryInfo(code);
        assertNotNull(code + " is not in the synced library", info);
        return info;
    }
}
