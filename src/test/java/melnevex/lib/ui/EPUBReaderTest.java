package melnevex.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.Screens.idle;
import static testing.Screens.idleFor;
import static testing.Screens.runUntil;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import dalrarel.SessionManager;
import melnevex.lib.AppResources;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.libv3.ui.base.FragmentTabs;
import testing.DeviceApplication;
import testing.Screens;

/**
 * The EPUB reader on a book opened from the library tab. A book the partner library lent the
 * member has its loan extended while it is read and is handed back as the reader is left: the
 * return reaches the lending service and the reader closes; a return the service does not take
 * (the lending session has ended) leaves the reader open. A bookmark set on a page is kept with the
 * book and listed when the book is opened again. Phone state the host lacks is set by the tests:
 * storage with all-files access and Wi-Fi as the active network (Screens.openLibraryAs), and the
 * ANDROID_ID (DeviceApplication).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class EPUBReaderTest {

    private static final String LENT = "Small Steps to Big Savings";

    private FragmentTabs tabs;
    private com.google.gson.JsonArray bookmarksBefore;
    private JsonObject loan;

    @Before
    public void prepareTheStandIn() throws Exception {
        BackendServer.start();
        // The stand-in keeps no bookmark of the book from an earlier test (it is put back after).
        bookmarksBefore = BackendServer.store().records("bookmarks/1001").deepCopy();
        BackendServer.store().records("bookmarks/1001").asList().removeIf(b -> b.toString().contains("BK-1004"));
        // The partner library lends the member an EPUB book (the stand-in's data lends them none).
        loan = new JsonObject();
        loan.addProperty("user", 1002);
        loan.addProperty("itemCode", "BK-1001");
        loan.addProperty("loanDate", "2030-01-18");
        loan.addProperty("dueDate", "2030-02-01");
        loan.addProperty("extensions", 0);
        BackendServer.store().records("loans").add(loan);
    }

    /**
     * The loan and bookmarks go back as they were, and the app's process-wide reader task goes too:
     * the next test starts as a new app process (a task left on the returned book holds its next open).
     */
    @After
    public void restoreTheLoanAndBookmarks() throws Exception {
        Screens.clearReaderTask();
        BackendServer.store().records("loans").remove(loan);
        BackendServer.store().records("returned_items").remove(new com.google.gson.JsonPrimitive("BK-1001"));
        while (BackendServer.store().records("bookmarks/1001").size() > 0) BackendServer.store().records("bookmarks/1001").remove(0);
        BackendServer.store().records("bookmarks/1001").addAll(bookmarksBefore);
        SessionManager.getInstance().getSession().setAuthToken(null);
    }

    @Test
    public void leavingTheReaderReturnsTheBorrowedBook() throws Exception {
        EPUBActivity reader = openFromLibrary("tester@example.com", "tester-pass", LENT);
        // While it is read, the loan is extended (the request reaches the service asynchronously).
        runUntil(() -> sent("itemCode/BK-1001/borrow/extend"));

        reader.onBackPressed();
        runUntil(reader::isFinishing);

        assertTrue(BackendServer.store().records("returned_items").toString().contains("BK-1001"));
    }

    @Test
    public void aReturnTheServiceRefusesLeavesTheReaderOpen() throws Exception {
        EPUBActivity reader = openFromLibrary("tester@example.com", "tester-pass", LENT);
        // The member's session ends at the service (signed out elsewhere) while the book is read.
        BackendServer.store().closeSession(UserSession2.getInstance().getSession().getSession().getToken().getRefreshToken());

        reader.onBackPressed();
        runUntil(() -> sent("itemCode/BK-1001/return"));
        // The service's answer is in when the session-ended reply has been handled.
        idleFor(1_000);

        assertFalse(reader.isFinishing());
        assertFalse(BackendServer.store().records("returned_items").toString().contains("BK-1001"));
        reader.finish();
        idle();
    }

    @Test
    public void aBookmarkIsKeptAndListedWhenTheBookIsOpenedAgain() throws Exception {
        EPUBActivity reader = openFromLibrary("reader@example.com", "reader-pass", "Harbour Lights");
        // the reader's controls have room on the screen to be tapped
        for (int control : new int[] {AppResources.IdRes.ID_BRIGHTNESS, AppResources.IdRes.ID_FONT, AppResources.IdRes.ID_PREV_CHAPTER,
                AppResources.IdRes.ID_NEXT_CHAPTER, AppResources.IdRes.ID_TOC, AppResources.IdRes.ID_BOOKMARK}) {
            assertTrue(reader.findViewById(control).getGlobalVisibleRect(new Rect()));
        }
        layout(reader);
        Screens.tap(reader.findViewById(AppResources.IdRes.ID_BOOKMARK));
        runUntil(() -> BackendServer.store().records("bookmarks/1001").toString().contains("BK-1004"));
        reader.finish();
        // (the library takes no second tap within a second of the first)
        idleFor(2_000);

        EPUBActivity again = (EPUBActivity) Screens.openFromLibrary(tabs, "Harbour Lights", EPUBActivity.class);
        layout(again);
        Screens.tap(again.findViewById(AppResources.IdRes.ID_TOC));
        // the contents show once the book's table of contents is loaded, behind a loading sign
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof melnevex.lib.ui.dialog.TocDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog toc = ShadowDialog.getLatestDialog();
        assertTrue(toc.isShowing());
        Screens.tap(toc.findViewById(AppResources.IdRes.bookmark_tab));
        ListView list = toc.findViewById(AppResources.IdRes.toc_list);
        assertEquals(1, list.getAdapter().getCount());
        toc.dismiss();
        again.finish();
        idle();
    }

    @Test
    public void theChapterButtonsGoToTheNextChapterAndBack() throws Exception {
        EPUBActivity reader = openFromLibrary("reader@example.com", "reader-pass", "Harbour Lights");
        layout(reader);
        TextView chapter = reader.findViewById(AppResources.IdRes.ID_HEADER_CHAPTER);
        runUntil(() -> "Chapter One".contentEquals(chapter.getText()));
        Screens.tap(reader.findViewById(AppResources.IdRes.ID_NEXT_CHAPTER));
        runUntil(() -> "Chapter Two".contentEquals(chapter.getText()));
        Screens.tap(reader.findViewById(AppResources.IdRes.ID_PREV_CHAPTER));
        runUntil(() -> "Chapter One".contentEquals(chapter.getText()));
        reader.finish();
        idle();
    }

    /**
     * Starts the app, signs in through the sign-in dialog and opens the book from the library tab
     * (the host's part, storage with all-files access and Wi-Fi, in Screens.openLibraryAs).
     */
    private EPUBActivity openFromLibrary(String email, String password, String title) throws Exception {
        tabs = Screens.openLibraryAs(email, password, title);
        EPUBActivity reader = (EPUBActivity) Screens.openFromLibrary(tabs, title, EPUBActivity.class);
        assertFalse(reader.isFinishing());
        return reader;
    }

    private static void layout(Activity activity) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        idleFor(200);
    }

    private static boolean sent(String path) {
        for (String request : BackendServer.store().requests()) {
            if (request.startsWith("POST ") && request.endsWith(path)) return true;
        }
        return false;
    }
}
