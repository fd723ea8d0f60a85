package melnevex.libv3.ui.base.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testing.Screens.idle;
import static testing.Screens.row;
import static testing.Screens.runUntil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.model2.BookFormat;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ui.ObViewerMainView;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.libv3.ui.base.FragmentTabs;
import testing.DeviceApplication;
import testing.Screens;

/**
 * Opening a downloaded library item in buffet mode: when the reader asks for the stored copy to be
 * removed at once, its download record and its library row go; a later request (not immediate)
 * leaves everything in place. The reader signs in through the sign-in dialog and the issue is
 * downloaded from the library tab; the host's part (storage with all-files access, Wi-Fi) is set here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class IssueOpenDialogTest {

    private static final String ISSUE = "BK-1002";

    private FragmentTabs tabs;

    @Before
    public void setUp() throws InterruptedException {
        tabs = Screens.openLibraryAs("tester@example.com", "tester-pass", "The Quiet Founder");
    }

    @Test
    public void immediateRemoveAfterBuffetReadingClearsTheDownloadRecord() throws Exception {
        Screens.openFromLibrary(tabs, "The Quiet Founder", ObViewerMainView.class);
        // the reader opens at the first page; the rest of the issue downloads behind it
        runUntil(() -> SharedPreferenceUtils.isFormatDownloaded(tabs, ISSUE, BookFormat.PDF));
        UserLibraryInfo issue = OrmUserLibraryDatabaseManager.getInstance(tabs, UserSession2.getInstance().getMeKey())
                .getUserLibraryInfo(ISSUE);
        IssueOpenDialog dialog = new IssueOpenDialog(tabs);
        dialog.setBuffetMode(true);
        dialog.openIssueDirect(tabs, issue, false);
        idle();

        dialog.playerListener.onFinished(false);
        assertTrue(SharedPreferenceUtils.isFormatDownloaded(tabs, ISSUE, BookFormat.PDF));

        dialog.playerListener.onFinished(true);
        assertFalse(SharedPreferenceUtils.isFormatDownloaded(tabs, ISSUE, BookFormat.PDF));
        assertNull(OrmUserLibraryDatabaseManager.getInstance(tabs, UserSession2.getInstance().getMeKey())
                .getUserLibraryInfo(ISSUE));
    }
}
