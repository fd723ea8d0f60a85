package melnevex.libv3.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static testing.Screens.idleFor;
import static testing.Screens.runUntil;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.model2.BookFormat;
import melnevex.lib.DownloadQueue;
import melnevex.lib.LibraryListUtils;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ui.ObViewerMainView;
import melnevex.lib.v3.data.MagazineIssueInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.setting.QuickSettingFragment;
import testing.DeviceApplication;
import testing.Screens;

/**
 * The library's download state as LibraryUtils keeps it, over the items the library tab synced
 * from the backend stand-in for the reader signed in through the sign-in dialog: the format
 * downloaded from the library counts as downloaded, the other formats of the item do not, and the
 * item is complete only when every format it offers is; the download queue lists the download until
 * its "Clear list" empties the queue. The synced items filter by magazine (LibraryListUtils) and keep
 * their author when written as JSON. Phone state the host lacks is set here:
 * storage with all-files access, Wi-Fi as the active network, the ANDROID_ID.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class LibraryUtilsTest {

    private FragmentTabs tabs;

    @Before
    public void signInAndOpenTheLibrary() throws InterruptedException {
        tabs = Screens.openLibraryAs("reader@example.com", "reader-pass", "Small Steps to Big Savings");
    }

    /** The download and the library's reload after it end here, not in the next test. */
    @After
    public void clearTheDownload() throws InterruptedException {
        idleFor(2_000);
        DownloadQueue.getInstance().clear();
    }

    @Test
    public void aFormatDownloadedFromTheLibraryCountsAsDownloaded() throws InterruptedException {
        UserLibraryInfo book = syncedItem("BK-1001");
        LibraryUtils utils = LibraryUtils.getInstance2();
        assertFalse(utils.isFormatComplete(book, BookFormat.PDF));

        // The reader taps the book in the library and reads it as a PDF: it opens at its first page
        // and counts as downloaded once all its pages are.
        Screens.tapInLibrary(tabs, "Small Steps to Big Savings", ObViewerMainView.class);
        runUntil(() -> utils.isFormatComplete(book, BookFormat.PDF));
        assertFalse(utils.isFormatComplete(book, BookFormat.Epub));
        assertEquals(!book.isEpubFormat(), utils.isIssueComplete(book));
        assertFalse(utils.isFormatComplete(syncedItem("BK-1004"), BookFormat.PDF));

        // The download queue, opened from the drawer, lists the book until its "Clear list", confirmed, empties the queue.
        Screens.tapDrawerItem(tabs, 99045);
        DialogFragment settings = (DialogFragment) tabs.getSupportFragmentManager().findFragmentByTag(QuickSettingFragment.QUICK_SETTING_TAG);
        View queue = settings.getDialog().getWindow().getDecorView();
        runUntil(() -> Screens.shownTexts(queue).contains("Small Steps to Big Savings (PDF)"));
        View clear = Screens.findText(queue, tabs.getString(melnevex.lib.AppResources.LibStringIds.download_queue_clear_all_title));
        assertNotNull(clear);
        Screens.tap(clear);
        Screens.idle();
        Screens.tapText(tabs.getString(melnevex.lib.AppResources.LibStringIds.dialog_button_confirm));
        runUntil(() -> !Screens.shownTexts(queue).contains("Small Steps to Big Savings (PDF)"));
        assertEquals(0, DownloadQueue.getInstance().getQueueCount());
        // closed, the queue stops its progress task (an AsyncTask, which would hold up the ones after it)
        settings.dismiss();
        Screens.idle();
    }

    @Test
    public void aMagazineFilterKeepsOnlyThatMagazinesIssues() {
        // The synced library and an item with no magazine code, as a book the shop hands over has.
        List<UserLibraryInfo> items = new ArrayList<>(OrmUserLibraryDatabaseManager
                .getInstance(tabs, UserSession2.getInstance().getMeKey()).getAllUserLibraryInfos());
        items.add(0, new UserLibraryInfo());

        List<UserLibraryInfo> city = LibraryListUtils.filterByMagazineCode(items, "MG-CITY");
        assertEquals(1, city.size());
        assertEquals("MG-CITY-2403", city.get(0).getIssueCode());
    }

    @Test
    public void theLatestIssueOfAHeadIsItsDatedIssueWhenTheFirstHasNoDate() {
        // The head's first issue has no issue date; a later issue of the same head has one.
        MagazineIssueInfo undated = new MagazineIssueInfo("MG-CITY-2402");
        undated.setHeadCode("MG-CITY");
        MagazineIssueInfo dated = new MagazineIssueInfo("MG-CITY-2403");
        dated.setHeadCode("MG-CITY");
        dated.setIssueDate(new Date(1709251200000L));

        List<MagazineIssueInfo> latest = LibraryListUtils.latestIssuePerHead(Arrays.asList(undated, dated));
        assertEquals(1, latest.size());
        assertEquals("MG-CITY-2403", latest.get(0).getIssueCode());
    }

    @Test
    public void anItemWrittenAsJsonKeepsItsAuthor() throws Exception {
        assertEquals("Kanya Srisuk", syncedItem("BK-1001").parseToJson().getString("Author"));
    }

    /** The item as the library tab's sync stored it for the signed-in reader. */
    private UserLibraryInfo syncedItem(String code) {
        UserLibraryInfo info = OrmUserLibraryDatabaseManager.getInstance(tabs, UserSession2.getInstance().getMeKey())
                .getUserLibraryInfo(code);
        assertNotNull(code + " is not in the synced library", info);
        return info;
    }
}
