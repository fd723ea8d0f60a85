package melnevex.libv3.ui.base.maintab.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.runUntil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.ui.CheckerScreenActivity;
import melnevex.libv3.buffet.utils.ServiceObserveManager;
import melnevex.libv3.test.LibraryDownloadManager;
import melnevex.libv3.ui.base.FragmentTabs;
import testing.DeviceApplication;
import testing.Screens;

/**
 * The library tab of a reader signed in through the sign-in dialog. Opening an owned magazine: the
 * first tap starts the checker screen, which measures the screen in portrait and, after the turn
 * to landscape, in landscape, saves the sizes and finishes with OK; the next tap goes on to open
 * the issue. A row shows its cover slot, and its menu button opens the item's menu, whose View details
 * opens the item's page (a magazine's and a book's). Adding a shelf
 * (the tablet's shelf list) reaches the backend stand-in; removing an item is LibraryReadersTest's
 * bulk delete. The library the server answers is saved also when the buffet's lists can't be
 * fetched. Phone state the host lacks is set by Screens.openLibraryAs: storage with all-files
 * access, Wi-Fi as the active network.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class SignedInLibraryTest {

    private FragmentTabs tabs;

    @Before
    public void newInstall() {
        // A new install has measured no screen; an earlier test of this run may have.
        StorageUtil.cacheLevel = StorageUtil.maxRetries = StorageUtil.retryCount = StorageUtil.pendingCount = 0;
    }

    @Test
    public void ownedMagazinePassesTheCheckerScreenInPortraitAndLandscape() throws Exception {
        tabs = Screens.openLibraryAs("reader@example.com", "reader-pass", "City Living March 2024");
        Screens.tap(row("City Living March 2024"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent check = shadowOf(tabs).getNextStartedActivity();
        assertNotNull("the checker screen did not start", check);
        assertEquals(CheckerScreenActivity.class.getName(), check.getComponent().getClassName());

        ActivityController<CheckerScreenActivity> controller = Robolectric.buildActivity(CheckerScreenActivity.class, check).setup();
        CheckerScreenActivity checker = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Portrait measured: the screen asks to turn.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, checker.getRequestedOrientation());
        Screens.turnPhone(checker, "land");
        controller.configurationChange();
        // The turn reaches the same screen, which measures landscape and reports the check done.
        assertTrue(controller.get() == checker);
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        Screens.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(checker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(checker).getResultCode());
        assertTrue(StorageUtil.cacheLevel > 0 && StorageUtil.maxRetries > 0);
        assertTrue(StorageUtil.retryCount > 0 && StorageUtil.pendingCount > 0);
        // Landscape is the longer side across.
        assertTrue(StorageUtil.retryCount > StorageUtil.cacheLevel);

        // The next tap goes past the check, to open the issue.
        Screens.turnPhone(tabs, "port");
        Screens.tap(row("City Living March 2024"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(tabs).getNextStartedActivity();
        assertTrue(String.valueOf(next), next == null || !CheckerScreenActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    @Test
    public void aRowShowsItsCoverSlotAndItsMenuButtonOpensTheItemsMenu() throws Exception {
        tabs = Screens.openLibraryAs("reader@example.com", "reader-pass", "City Living March 2024");
        View row = row("City Living March 2024");
        // the cover slot has room (the cover placeholder until the cover comes)
        Screens.shownRoots(tabs);
        View cover = row.findViewById(melnevex.lib.AppResources.IdRes.thumbnail);
        assertTrue(cover.isShown() && cover.getWidth() > 0 && cover.getHeight() > 0);

        Screens.tap(row.findViewById(melnevex.lib.AppResources.IdRes.action_button));
        shadowOf(Looper.getMainLooper()).idle();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(Screens.shownTexts(menu.getRootView()).containsAll(java.util.List.of(tabs.getString(melnevex.lib.R.string.menu_read),
                tabs.getString(melnevex.lib.R.string.menu_view_detail))));
    }

    @Test
    public void viewDetailsInARowsMenuOpensTheItemsPage() throws Exception {
        tabs = Screens.openLibraryAs("reader@example.com", "reader-pass", "City Living March 2024");
        for (String title : java.util.List.of("City Living March 2024", "Harbour Lights")) {
            Screens.tap(row(title).findViewById(melnevex.lib.AppResources.IdRes.action_button));
            shadowOf(Looper.getMainLooper()).idle();
            View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            Screens.tap(Screens.findText(menu.getRootView(), tabs.getString(melnevex.lib.R.string.menu_view_detail)));
            // the item's page, over the library
            runUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                    && Screens.shownTexts(d.getWindow().getDecorView()).contains(title)));
            ShadowDialog.getShownDialogs().stream().filter(android.app.Dialog::isShowing).forEach(android.app.Dialog::onBackPressed);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    @Config(qualifiers = "sw600dp") // the library keeps its shelves on the server on tablets
    public void addingAShelfReachesTheStandIn() throws Exception {
        tabs = Screens.openLibraryAs("reader@example.com", "reader-pass", "Harbour Lights");
        // The shelf button opens the shelf list; its add button asks for the new shelf's name.
        Screens.tap(tabs.findViewById(melnevex.lib.AppResources.IdRes.sort_button));
        shadowOf(Looper.getMainLooper()).idle();
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(melnevex.lib.AppResources.IdRes.dialog_positive));
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(melnevex.lib.AppResources.IdRes.dialog_input)).setText("Weekend reads");
        Screens.tap(name.findViewById(melnevex.lib.AppResources.IdRes.dialog_positive));

        runUntil(() -> BackendServer.store().requests().stream().anyMatch(r -> r.startsWith("POST ") && r.endsWith("/user/1001/collection/sync")));
    }

    @Test
    public void theLibraryIsSavedWhenTheBuffetListsCannotBeFetched() throws Exception {
        tabs = Screens.openLibraryAs("reader@example.com", "reader-pass", "City Living March 2024");
        // the buffet's list of each content type fails to come, as when its service can't be reached
        LibraryDownloadManager.setDownloader(new ServiceObserveManager() {
            @Override
            public void fetchLibrary(String path, boolean force, int bookId, LibraryCallback libraryCallback) {
                libraryCallback.onError(new ApiError("The service can't be reached", 0));
            }
        });
        try {
            Boolean[] saved = {null};
            LibraryDownloadManager.loadLibraryFromServer(tabs, result -> saved[0] = result);
            runUntil(() -> saved[0] != null);
            assertTrue(saved[0]);
        } finally {
            ServiceObserveManager downloader = new ServiceObserveManager();
            downloader.init(tabs);
            LibraryDownloadManager.setDownloader(downloader);
        }
    }

    /** The library's row of the item with this title. */
    private View row(String title) {
        return Screens.row(tabs.getWindow().getDecorView(), title);
    }
}
