package melnevex.libv3.ui.base.maintab.mylibrary;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.chooseFormatWhenAsked;
import static testing.Screens.idle;
import static testing.Screens.idleFor;
import static testing.Screens.passScreenCheck;
import static testing.Screens.runEachTaskUntil;
import static testing.Screens.runUntil;
import static testing.Screens.texts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import melnevex.lib.data.BookMarkEpubInfo;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.ui.CheckerScreenActivity;
import melnevex.lib.ui.DisneyActivity;
import melnevex.lib.ui.EPUBActivity;
import melnevex.lib.ui.dialog.TocDialog;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.FragmentTabs;
import testing.Screens;
import testing.DeviceApplication;

/**
 * The readers keep the reader's bookmarks and last page with the stand-in too, as read on
 * another device of the same user: the book, opened from the library tab after signing in through
 * the sign-in dialog, lists the bookmarks the stand-in has, a bookmark deleted from its list
 * leaves the stand-in, the page it was closed on reaches the stand-in, and a book (or picture
 * book) this device never read opens where the stand-in says it was left. Each test puts the stand-in's bookmarks
 * and last pages back as they were. Phone state the host lacks is set here as in
 * LibraryReadersTest: storage with all-files access, Wi-Fi as the active network, the ANDROID_ID.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class LibraryReadingSyncTest {

    private static final String BOOK = "BK-1004";

    private FragmentTabs tabs;
    private JsonArray bookmarksBefore;
    private JsonArray lastPagesBefore;

    @Before
    public void signInAndOpenTheLibrary() throws Exception {
        BackendServer.start();
        bookmarksBefore = BackendServer.store().records("bookmarks/1001").deepCopy();
        lastPagesBefore = BackendServer.store().records("lastpages/1001").deepCopy();
        // The host's part (Screens.openLibraryAs): storage with all-files access, and Wi-Fi.
        tabs = Screens.openLibraryAs("reader@example.com", "reader-pass", "Harbour Lights");
    }

    @After
    public void restoreTheStandIn() throws Exception {
        restore("bookmarks/1001", bookmarksBefore);
        restore("lastpages/1001", lastPagesBefore);
        // the next test starts as a new app process (a reader task left here takes the book up again)
        Screens.clearReaderTask();
    }

    @Test
    public void theBookmarksOfAnotherDeviceShowInTheReadersBookmarkList() throws Exception {
        otherDeviceBookmark(9001, "Lighthouse scene");
        Activity reader = open("Harbour Lights", BOOK, EPUBActivity.class).get();

        List<String> shown = texts(bookmarkList(reader).getWindow().getDecorView());
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.startsWith("Lighthouse scene")));
    }

    @Test
    public void aBookmarkDeletedFromTheReadersListLeavesTheStandIn() throws Exception {
        otherDeviceBookmark(9002, "Harbour at night");
        Activity reader = open("Harbour Lights", BOOK, EPUBActivity.class).get();
        Dialog list = bookmarkList(reader);

        Screens.tap(list.findViewById(melnevex.lib.AppResources.IdRes.edit_button));
        ListView rows = list.findViewById(melnevex.lib.AppResources.IdRes.toc_list);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if ("Harbour at night".equals(((BookMarkEpubInfo) rows.getAdapter().getItem(i)).getTitleChapter())) {
                rows.performItemClick(null, i, i);
                break;
            }
        }
        // the list stays open in edit mode for the next delete
        assertTrue(list.isShowing());
        runUntil(() -> !BackendServer.store().records("bookmarks/1001").toString().contains("Harbour at night"));
        assertTrue(BackendServer.store().requests().contains("DELETE /app/" + StorageUtil.folderName + "/user/1001/usersync/bookmark/9002"));
    }

    @Test
    public void theChapterTheReaderClosesOnReachesTheStandIn() throws Exception {
        ActivityController<EPUBActivity> reader = open("Harbour Lights", BOOK, EPUBActivity.class);
        Screens.tap(reader.get().findViewById(melnevex.lib.AppResources.IdRes.ID_TOC));
        // the contents show once the book's table of contents is loaded, behind a loading sign
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof TocDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog toc = ShadowDialog.getLatestDialog();
        ListView chapters = toc.findViewById(melnevex.lib.AppResources.IdRes.toc_list);
        chapters.performItemClick(null, 1, 1);
        idleFor(200);
        assertFalse(toc.isShowing());

        reader.pause().stop();
        runUntil(() -> lastPage() != null && lastPage().get("lastPageIndex").getAsInt() == 1);
    }

    @Test
    public void aBookNeverReadOnThisDeviceOpensWhereAnotherDeviceLeftIt() throws Exception {
        JsonObject page = new JsonObject();
        page.addProperty("bookCode", BOOK);
        page.addProperty("type", "Book");
        page.addProperty("lastPageIndex", 1);
        page.addProperty("syncLastDate", "2026-12-13T20:00:00Z");
        restore("lastpages/1001", new JsonArray());
        BackendServer.store().records("lastpages/1001").add(page);

        Activity reader = open("Harbour Lights", BOOK, EPUBActivity.class).get();
        runUntil(() -> texts(reader.getWindow().getDecorView()).contains("Chapter Two"));
        assertFalse(texts(reader.getWindow().getDecorView()).contains("Chapter One"));
    }

    @Test
    public void aPictureBookNeverReadOnThisDeviceOpensOnThePageAnotherDeviceLeftItOn() throws Exception {
        JsonObject page = new JsonObject();
        page.addProperty("bookCode", "DB-4001");
        page.addProperty("type", "Book");
        page.addProperty("lastPageIndex", 1);
        page.addProperty("syncLastDate", "2026-12-13T20:00:00Z");
        BackendServer.store().records("lastpages/1001").add(page);

        Activity reader = open("The Brave Little Lantern", "DB-4001", DisneyActivity.class).get();
        runUntil(() -> texts(reader.getWindow().getDecorView()).contains("The Way Home"));
        assertFalse(texts(reader.getWindow().getDecorView()).contains("The Lantern"));
    }

    /** A bookmark the reader set on another device: on the second chapter's first page. */
    private static void otherDeviceBookmark(int id, String name) {
        JsonObject bookmark = new JsonObject();
        bookmark.addProperty("bookMarkId", id);
        bookmark.addProperty("bookCode", BOOK);
        bookmark.addProperty("markName", name);
        bookmark.addProperty("pageIndex", 1);
        bookmark.addProperty("chapterIndex", 1);
        bookmark.addProperty("amountPage", 1);
        bookmark.addProperty("type", "epub");
        bookmark.addProperty("syncLastDate", "2026-12-13T20:00:00Z");
        BackendServer.store().records("bookmarks/1001").add(bookmark);
    }

    private static JsonObject lastPage() {
        for (JsonElement e : BackendServer.store().records("lastpages/1001")) {
            if (BOOK.equals(e.getAsJsonObject().get("bookCode").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    private static void restore(String name, JsonArray before) {
        JsonArray records = BackendServer.store().records(name);
        while (records.size() > 0) records.remove(0);
        records.addAll(before);
    }

    /** The reader's list of bookmarks: its contents dialog, on the bookmark tab. */
    private static Dialog bookmarkList(Activity reader) throws InterruptedException {
        Screens.tap(reader.findViewById(melnevex.lib.AppResources.IdRes.ID_TOC));
        // the contents show once the book's table of contents is loaded, behind a loading sign
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof TocDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog toc = ShadowDialog.getLatestDialog();
        assertTrue(toc instanceof TocDialog && toc.isShowing());
        Screens.tap(toc.findViewById(melnevex.lib.AppResources.IdRes.bookmark_tab));
        idle();
        return toc;
    }

    /**
     * Taps the book's row in the library as the reader does (past the screen check of a new
     * install) and opens the EPUB reader it starts, laid out, with the stand-in's answers in.
     */
    private <T extends Activity> ActivityController<T> open(String title, String code, Class<T> readerClass) throws Exception {
        Screens.tap(row(title));
        idle();
        Intent next = shadowOf(tabs).getNextStartedActivity();
        if (next != null && CheckerScreenActivity.class.getName().equals(next.getComponent().getClassName())) {
            passScreenCheck(next);
            Screens.tap(row(title));
            idle();
            next = null;
        }
        chooseFormatWhenAsked(app.model2.BookFormat.Epub);
        List<Intent> started = new ArrayList<>();
        if (next != null) started.add(next);
        runEachTaskUntil(() -> {
            Intent intent = shadowOf(tabs).getNextStartedActivity();
            if (intent != null) started.add(intent);
            return started.stream().anyMatch(i -> isReader(i, readerClass));
        });
        runUntil(() -> started.stream().anyMatch(i -> isReader(i, readerClass)));
        int served = BackendServer.store().requests().size();
        ActivityController<T> controller = Robolectric.buildActivity(readerClass,
                started.stream().filter(i -> isReader(i, readerClass)).findFirst().get()).setup();
        View root = controller.get().getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        idleFor(200);
        runUntil(() -> BackendServer.store().requests().subList(served, BackendServer.store().requests().size()).stream()
                .anyMatch(r -> r.contains("/usersync/bookmark/" + code)));
        idleFor(300);
        return controller;
    }

    private static boolean isReader(Intent intent, Class<? extends Activity> readerClass) {
        return readerClass.getName().equals(intent.getComponent().getClassName());
    }

    private View row(String title) {
        return Screens.row(tabs.getWindow().getDecorView(), title);
    }
}
