package melnevex.libv3.ui.base.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.libv3.buffet.utils.ServiceObserveManager;
import melnevex.libv3.test.LibraryDownloadManager;
import storage.ContentFileLocator;

/**
 * Opening a downloaded library item in buffet mode: when the reader asks for the stored copy to be
 * removed at once, its files, its download record and its library row go; a later request (not
 * immediate) leaves everything in place.
 */
@RunWith(RobolectricTestRunner.class)
public class IssueOpenDialogTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() throws InterruptedException {
        BackendServer.start();
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppConfig.getInstance().setActivity(activity);
        CallResult<AuthResponse> signIn = new CallResult<>();
        ApiClient.Instance.getInstance().getUserService().loginWithUsername("reader@example.com", "reader-pass",
                "robolectric-device", "Android", Collections.<String>emptyList(), signIn);
        AuthorInfo author = signIn.await().body.getData();
        UserSession2.getInstance().loginUser(new UserSession("reader@example.com"), author, false);
        // The library tab hands the sync its buffet library source when it starts.
        ServiceObserveManager buffetLibrary = new ServiceObserveManager();
        buffetLibrary.init(activity);
        LibraryDownloadManager.setDownloader(buffetLibrary);
        final Boolean[] loaded = {null};
        LibraryDownloadManager.loadLibraryFromServer(activity, result -> loaded[0] = result);
        long end = System.currentTimeMillis() + 10_000;
        while (loaded[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void immediateRemoveAfterBuffetReadingClearsTheDownloadRecord() throws IOException {
        UserLibraryInfo book = downloaded("BK-1001");
        IssueOpenDialog dialog = new IssueOpenDialog(activity);
        dialog.setBuffetMode(true);
        dialog.openIssueDirect(activity, book, false);
        shadowOf(Looper.getMainLooper()).idle();

        dialog.playerListener.onFinished(false);
        assertTrue(SharedPreferenceUtils.isFormatDownloaded(activity, "BK-1001", BookFormat.PDF));

        dialog.playerListener.onFinished(true);
        assertFalse(SharedPreferenceUtils.isFormatDownloaded(activity, "BK-1001", BookFormat.PDF));
        assertNull(OrmUserLibraryDatabaseManager.getInstance(activity, UserSession2.getInstance().getMeKey())
                .getUserLibraryInfo("BK-1001"));
    }

    /** The item as the library holds it, with a PDF page stored and recorded as the reader does. */
    private UserLibraryInfo downloaded(String code) throws IOException {
        UserLibraryInfo info = OrmUserLibraryDatabaseManager.getInstance(activity, UserSession2.getInstance().getMeKey())
                .getUserLibraryInfo(code);
        assertNotNull(code + " is not in the synced library", info);
        info.setActiveFormat(BookFormat.PDF);
        File page = new File(ContentFileLocator.getPdfDir(code, true), "page1.pdf");
        page.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(page)) {
            out.write(new byte[]{'%', 'P', 'D', 'F', '-', '1', '.', '4'});
        }
        SharedPreferenceUtils.saveFormatDownloaded(activity, code, BookFormat.PDF, true);
        return info;
    }
}
