package melnevex.libv3.ui.base.maintab.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.all;
import static testing.Screens.idle;
import static testing.Screens.idleFor;
import static testing.Screens.list;
import static testing.Screens.runUntil;
import static testing.Screens.texts;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import backend.BackendServer;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.ui.DisneyActivity;
import melnevex.lib.ui.EPUBActivity;
import melnevex.lib.ui.ObViewerMainView;
import melnevex.lib.v3.audio.player.MusicService;
import melnevex.lib.v3.audio.player.PlaybackActivity;
import melnevex.libv3.AppResources;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.setting.SettingHolder;
import testing.Screens;
import testing.DeviceApplication;

/**
 * The library tab opens what the reader, signed in through the sign-in dialog, owns, with the
 * content the backend stand-in serves: a magazine issue downloads its plist and pages and opens in
 * the PDF reader, which opens again at the page last read with its bookmarks (a row's delete deletes
 * one), and the member's lent PDF book is extended there and returned as it closes; a book opens
 * in the EPUB reader with its contents, and a bookmark set there reaches the stand-in; the picture
 * book is unpacked for the picture-book reader; an audio book opens in the player, whose bookmark
 * list deletes a bookmark set there; what was downloaded shows in the download queue and the
 * storage usage, where a delete removes it. The first tap runs the app's screen check, as on a new
 * install. Phone state the host lacks is set here: storage with all-files access, Wi-Fi as the
 * active network, the ANDROID_ID and a media player that reads the chapter files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class LibraryReadersTest {

    private FragmentTabs tabs;

    @Before
    public void signInAndOpenTheLibrary() throws Exception {
        tabs = Screens.openLibraryAs("reader@example.com", "reader-pass", "City Living March 2024");
        org.junit.Assert.assertNull(row("The Quiet Founder")); // bought by the other reader only
    }

    /**
     * What a test leaves outlives it in this JVM: the app's process-wide reader task and download
     * queue, and the library changes and shelves sent to the stand-in; the next test starts as a
     * new app process, without them.
     */
    @After
    public void clearWhatOutlivesTheTest() throws Exception {
        Screens.clearReaderTask();
        melnevex.lib.DownloadQueue.getInstance().clear();
        for (String records : new String[] {"library/1001", "collections/1001", "bookmarks/1001", "lastpages/1001"}) {
            while (BackendServer.store().records(records).size() > 0) BackendServer.store().records(records).remove(0);
        }
        // the member's loan of the PDF book, returned by a test, is lent again
        for (com.google.gson.JsonElement loan : BackendServer.store().records("loans")) {
            if (loan.toString().contains("BK-1002")) loan.getAsJsonObject().remove("returned");
        }
        BackendServer.store().records("returned_items").remove(new com.google.gson.JsonPrimitive("BK-1002"));
        dalrarel.SessionManager.getInstance().getSession().setAuthToken(null);
    }

    @Test
    public void anOwnedMagazineOpensInThePdfReaderWithItsPages() throws Exception {
        Activity reader = Screens.openFromLibrary(tabs, "City Living March 2024", ObViewerMainView.class);

        Screens.tap(reader.getWindow().getDecorView().findViewById(android.R.id.content));
        assertTrue(BackendServer.store().requests().toString(),
                BackendServer.store().requests().stream().anyMatch(r -> r.endsWith("/issue/MG-CITY-2403/download/pdf")));
        assertTrue(texts(reader.getWindow().getDecorView()).contains("1 / 3"));
    }

    @Test
    public void theMagazineReaderShowsItsPagesAsThumbnailsAndABookmarkSetThereOpensItsPage() throws Exception {
        Activity reader = Screens.openFromLibrary(tabs, "City Living March 2024", ObViewerMainView.class);
        View screen = reader.getWindow().getDecorView();
        layout(reader);
        // A tap on the page shows the reader's bar.
        tapAt(screen, 540, 960);
        runUntil(() -> Screens.findText(screen, "Pages") != null);
        // The thumbnails' close leaves them without a page chosen.
        Screens.tap(Screens.findText(screen, "Pages"));
        idle();
        Dialog pages = ShadowDialog.getLatestDialog();
        Screens.tap(pages.findViewById(melnevex.lib.AppResources.IdRes.btn_close_thumbnail));
        assertFalse(pages.isShowing());

        // The thumbnails show the pages by name, the last of an odd count too; the second opens page 2, where a bookmark is set.
        openThumbnail(screen, "Page 3");
        assertTrue(texts(screen).contains("3 / 3"));
        openThumbnail(screen, "Page 2");
        assertTrue(texts(screen).contains("2 / 3"));
        Screens.tap(Screens.findText(screen, "Add bookmark"));
        idle();
        runUntil(() -> BackendServer.store().records("bookmarks/1001").toString().contains("MG-CITY-2403"));
        // The bookmarks it shows close with their close button.
        Dialog bookmarks = ShadowDialog.getLatestDialog();
        Screens.tap(bookmarks.findViewById(melnevex.lib.AppResources.IdRes.closeButton));
        assertFalse(bookmarks.isShowing());

        // Back on page 1, the bookmark's page picture in the bookmarks opens page 2 again.
        openThumbnail(screen, "Page 1");
        assertTrue(texts(screen).contains("1 / 3"));
        android.widget.ListView list = openBookmarks(screen);
        assertEquals(1, list.getAdapter().getCount());
        Screens.tap(list.getChildAt(0).findViewById(melnevex.lib.AppResources.IdRes.bookmark_thumbnail_left));
        idle();
        assertTrue(texts(screen).contains("2 / 3"));
    }

    @Test
    public void aPdfBookmarkIsListedWhenTheIssueOpensAgainAtItsLastPageAndItsRowDeletesIt() throws Exception {
        org.robolectric.android.controller.ActivityController<ObViewerMainView> controller = Robolectric.buildActivity(
                ObViewerMainView.class, Screens.tapInLibrary(tabs, "City Living March 2024", ObViewerMainView.class)).setup();
        View screen = controller.get().getWindow().getDecorView();
        layout(controller.get());
        openThumbnail(screen, "Page 2");
        Screens.tap(Screens.findText(screen, "Add bookmark"));
        runUntil(() -> BackendServer.store().records("bookmarks/1001").toString().contains("MG-CITY-2403"));
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(melnevex.lib.AppResources.IdRes.closeButton));
        // Back hides the bar, then closes the reader, which the system stops.
        controller.get().onBackPressed();
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        runUntil(() -> BackendServer.store().records("lastpages/1001").toString().contains("MG-CITY-2403"));
        idleFor(2_000); // (the library takes no second tap within a second of the first)
        // The row shows the issue downloading until its pages are all in (on the download threads,
        // slower under load); a tap on a row that shows its download stops it instead of opening.
        runUntil(() -> !showsDownload(Screens.row(tabs.getWindow().getDecorView(), "City Living March 2024")));

        Activity again = Screens.openFromLibrary(tabs, "City Living March 2024", ObViewerMainView.class);
        View shown = again.getWindow().getDecorView();
        runUntil(() -> texts(shown).contains("2 / 3"));
        layout(again);
        tapAt(shown, 540, 960);
        android.widget.ListView list = openBookmarks(shown);
        assertEquals(1, list.getAdapter().getCount());
        Screens.tap(list.getChildAt(0).findViewById(melnevex.lib.AppResources.IdRes.bookmark_edit_icon));
        Screens.tap(list.getChildAt(0).findViewById(melnevex.lib.AppResources.IdRes.bookmark_delete_button));
        runUntil(() -> BackendServer.store().records("bookmarks/1001").size() == 0);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aLentPdfBookIsExtendedAsItOpensAndReturnedAsItCloses() throws Exception {
        // The partner library's member opens the PDF book it lent them.
        FragmentTabs member = Screens.openLibraryAs("tester@example.com", "tester-pass", "The Quiet Founder");
        Activity reader = Screens.openFromLibrary(member, "The Quiet Founder", ObViewerMainView.class);
        runUntil(() -> BackendServer.store().requests().contains("POST /user/1002/app/" + StorageUtil.folderName + "/itemCode/BK-1002/borrow/extend"));

        reader.onBackPressed();
        runUntil(reader::isFinishing);
        assertTrue(BackendServer.store().records("returned_items").toString().contains("BK-1002"));
    }

    /** Whether the library row's icon shows its download under way. */
    private static boolean showsDownload(View row) {
        android.widget.ImageView icon = row.findViewById(melnevex.lib.AppResources.IdRes.icon_image);
        return icon.getVisibility() == View.VISIBLE && icon.getDrawable() != null
                && shadowOf(icon.getDrawable()).getCreatedFromResId() == melnevex.lib.R.drawable.download_icon;
    }

    /** Shows the reader's bar and taps the thumbnail of the page of that name. */
    private static void openThumbnail(View screen, String page) throws Exception {
        tapAt(screen, 540, 960);
        Screens.tap(Screens.findText(screen, "Pages"));
        idle();
        View thumbnails = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        layout(thumbnails);
        View image = ((android.view.ViewGroup) Screens.findText(thumbnails, page).getParent()).getChildAt(0);
        int[] at = new int[2];
        image.getLocationOnScreen(at);
        tapAt(thumbnails, at[0] + image.getWidth() / 2, at[1] + image.getHeight() / 2);
    }

    /** A tap as a finger makes it: down and up at the point, then the wait that tells it from a double tap. */
    private static void tapAt(View root, int x, int y) throws InterruptedException {
        long now = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idleFor(400);
    }

    @Test
    public void anOwnedBookOpensInTheEpubReaderWithItsContentsAndABookmarkReachesTheServer() throws Exception {
        Activity reader = Screens.openFromLibrary(tabs, "Harbour Lights", EPUBActivity.class);
        layout(reader);

        Screens.tap(reader.findViewById(melnevex.lib.AppResources.IdRes.ID_TOC));
        // the contents show once the book's table of contents is loaded, behind a loading sign
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof melnevex.lib.ui.dialog.TocDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog toc = ShadowDialog.getLatestDialog();
        assertTrue(toc.isShowing());
        List<String> contents = texts(toc.getWindow().getDecorView());
        assertTrue(contents.toString(), contents.contains("Chapter One") && contents.contains("Chapter Two"));
        toc.dismiss();

        Screens.tap(reader.findViewById(melnevex.lib.AppResources.IdRes.ID_BOOKMARK));
        runUntil(() -> BackendServer.store().records("bookmarks/1001").toString().contains("BK-1004"));
        assertTrue(BackendServer.store().requests().contains("POST /app/" + StorageUtil.folderName + "/user/1001/usersync/bookmark/BK-1004/sync"));
    }

    @Test
    public void anOwnedPictureBookOpensInThePictureBookReader() throws Exception {
        Intent reader = Screens.tapInLibrary(tabs, "The Brave Little Lantern", DisneyActivity.class);

        // The fixed-layout book is unpacked where the picture-book reader reads it.
        assertTrue(BackendServer.store().requests().stream().anyMatch(r -> r.endsWith("/issue/DB-4001/download/epub")));
        assertTrue(new java.io.File(reader.getStringExtra("targetFolder"), "source/c0.ob").exists());
        assertFalse(reader.getBooleanExtra("tk", true));

        // The reader opens the book: its title, first chapter and page count show.
        Activity screen = Robolectric.buildActivity(DisneyActivity.class, reader).setup().get();
        layout(screen);
        List<String> shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("A Small Picture Book") && shown.contains("The Lantern") && shown.contains("page 1 of 2"));
    }

    @Test
    public void anOwnedAudioBookOpensInThePlayerWhichPlaysPausesAndGoesToTheNextChapter() throws Exception {
        Activity screen = openPlayer("Bedtime Tales");
        MusicService service = serviceController.get();
        assertTrue(texts(screen.getWindow().getDecorView()).toString(), texts(screen.getWindow().getDecorView()).contains("The sleepy fox"));

        press(screen, "Play");
        assertTrue(service.isPlaying());
        // The speed control offers the speeds; the one chosen plays the book and labels the control.
        press(screen, "1x");
        for (View item : all(ShadowDialog.getLatestDialog().getWindow().getDecorView())) {
            if (item instanceof melnevex.lib.v3.audio.player.SpeedItem && texts(item).contains("1.5x")) Screens.tap(item);
        }
        idle();
        assertEquals(1.5F, service.getSpeed(), 0F);
        assertTrue(service.isPlaying());
        assertTrue(texts(screen.getWindow().getDecorView()).contains("1.5x"));
        press(screen, "Pause");
        assertFalse(service.isPlaying());
        press(screen, "Next");
        assertEquals(1, service.getCurrentChapterIndex());
        assertTrue(texts(screen.getWindow().getDecorView()).contains("The moon boat"));
        // The next chapter plays at the chosen speed.
        press(screen, "Play");
        assertTrue(service.isPlaying());
        assertEquals(1.5F, service.getSpeed(), 0F);
        assertTrue(texts(screen.getWindow().getDecorView()).contains("1.5x"));
        serviceController.destroy();
    }

    @Test
    public void aLibrarySearchForAWordShowsItsItemsAndForNothingShowsThemAll() throws Exception {
        // The library's search field is on its restore page, opened from the settings.
        View page = settingsPage(R.string.setting_restore_library);
        runUntil(() -> row(page, "City Living March 2024") != null);
        EditText search = page.findViewById(AppResources.ViewIds.search_input);

        search.setText("harbour");
        runUntil(() -> row(page, "City Living March 2024") == null);
        assertNotNull(row(page, "Harbour Lights"));

        // A word nothing matches empties the list.
        search.setText("zzzz");
        runUntil(() -> row(page, "Harbour Lights") == null);

        search.setText("");
        runUntil(() -> row(page, "City Living March 2024") != null);
        assertNotNull(row(page, "Harbour Lights"));
    }

    @Test
    public void aBulkDeleteOnAllTakesTheItemOffTheListAndTheRemovalReachesTheServer() throws Exception {
        // A long press starts the selection; the row is ticked, then the bar's delete, confirmed.
        selectAndTapBar("Harbour Lights", 0);
        Screens.tapText("OK");
        runUntil(() -> row("Harbour Lights") == null && BackendServer.store().records("library/1001").toString().contains("BK-1004"));
        assertTrue(BackendServer.store().records("library/1001").toString().contains("\"isRemove\":true"));
        assertNotNull(row("City Living March 2024"));
        // the library reloads after the removal; its answer is let in before the next test
        idleFor(2_000);
    }

    @Test
    public void aBulkDeleteIsSentOnceAndTheLibraryLoadedOnceAfterIt() throws Exception {
        int before = BackendServer.store().requests().size();
        selectAndTapBar("Harbour Lights", 0);
        Screens.tapText("OK");
        runUntil(() -> BackendServer.store().requests().lastIndexOf("GET /user/1001/app/" + StorageUtil.folderName + "/library/audios") >= before);
        idleFor(2_000);
        List<String> all = BackendServer.store().requests();
        List<String> sent = all.subList(before, all.size());
        // the removal's sync, then one load of the library, not a second one beside it
        assertEquals(sent.toString(), 1, sent.stream().filter(r -> r.endsWith("/sync/library")).count());
        assertEquals(sent.toString(), 1, sent.stream().filter(r -> r.endsWith("/library/all")).count());
    }

    @Test
    public void aSortByDateListsTheNewestIssueFirst() throws Exception {
        // The sort choice is on the library's restore page, opened from the settings.
        View page = settingsPage(R.string.setting_restore_library);
        runUntil(() -> row(page, "Bedtime Tales") != null);
        // As bought, the picture book (November) comes after the audio book (December).
        assertTrue(position(page, "Bedtime Tales") < position(page, "The Brave Little Lantern"));

        Screens.tap(page.findViewById(melnevex.lib.AppResources.IdRes.sort_icon));
        idle();
        android.widget.ListView sorts = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < sorts.getAdapter().getCount(); i++) {
            if (melnevex.lib.ui.mylibrary.SortOrder.SORT_DATE.toString().equals(sorts.getAdapter().getItem(i).toString())) {
                sorts.performItemClick(null, i, i);
            }
        }
        // By issue date the newest comes first: the book of March, then the magazine; the picture
        // book of November before the audio book of October.
        runUntil(() -> position(page, "The Brave Little Lantern") < position(page, "Bedtime Tales"));
        assertEquals(0, position(page, "Harbour Lights"));
    }

    @Test
    public void aDownloadFromTheLibraryShowsInTheStorageUsageUntilDeleted() throws Exception {
        // The book is downloaded (as a PDF) as it is opened; the first tap also runs the screen check of a new install.
        Screens.tapInLibrary(tabs, "Small Steps to Big Savings", ObViewerMainView.class);
        // the download has finished: every page of the book is on the device
        melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo synced = melnevex.lib.data.database.OrmUserLibraryDatabaseManager
                .getInstance(tabs, melnevex.lib.ookbeeme.service.UserSession2.getInstance().getMeKey()).getUserLibraryInfo("BK-1001");
        runUntil(() -> melnevex.libv3.utilities.LibraryUtils.getInstance2().isFormatComplete(synced, app.model2.BookFormat.PDF));

        // The storage usage (the settings' app settings page) lists it with its size.
        java.io.File book = storage.ContentFileLocator.getPdfDir("BK-1001", false);
        assertTrue(new java.io.File(book, "page_0.ob").exists());
        View page = settingsPage(melnevex.lib.R.string.setting_feature_book);
        android.widget.ListView usage = page.findViewById(com.example.readerapp.R.id.storage_usage_list);
        runUntil(() -> usageRow(usage, "Small Steps to Big Savings") != null);
        assertTrue(texts(usageRow(usage, "Small Steps to Big Savings")).contains(android.text.format.Formatter.formatFileSize(tabs,
                melnevex.lib.v3.utils.BaseLibraryUtils.getInstance().getFolderSize(book))));

        // Deleting it there removes its files and its row.
        swipeAndDelete(usageRow(usage, "Small Steps to Big Savings"));
        idle();
        Screens.tap(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        runUntil(() -> usageRow(usage, "Small Steps to Big Savings") == null);
        assertFalse(book.exists());
        closeSettings();
    }

    @Test
    public void twoDownloadsOneAfterTheOtherBothShowInTheDownloadQueue() throws Exception {
        Screens.openFromLibrary(tabs, "City Living March 2024", ObViewerMainView.class);
        idleFor(3_000);
        Screens.tapInLibrary(tabs, "Small Steps to Big Savings", ObViewerMainView.class);

        View queue = settingsPage(R.string.setting_download_queue);
        runUntil(() -> {
            layout(queue);
            return texts(queue).stream().anyMatch(t -> t.startsWith("Small Steps to Big Savings"))
                    && texts(queue).stream().anyMatch(t -> t.startsWith("City Living March 2024"));
        });
        closeSettings();
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void aShelfSyncedTwiceStaysOneShelfOnTheServer() throws Exception {
        // On a tablet the library's collection button manages the shelves: add one named "Travel".
        Screens.tap(tabs.findViewById(melnevex.lib.AppResources.IdRes.collection_button));
        idle();
        Screens.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(melnevex.lib.AppResources.IdRes.edit_container));
        idle();
        Screens.tapText("Add");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(melnevex.lib.AppResources.IdRes.dialog_input)).setText("Travel");
        Screens.tapText("OK");
        // shelf names are kept in lower case
        runUntil(() -> BackendServer.store().records("collections/1001").toString().contains("travel"));

        // The book copied onto the shelf is synced to the same shelf on the stand-in.
        selectAndTapBar("Harbour Lights", 1);
        Screens.tapText("travel");
        runUntil(() -> BackendServer.store().records("collections/1001").toString().contains("BK-1004"));
        assertEquals(BackendServer.store().records("collections/1001").toString(), 1, BackendServer.store().records("collections/1001").size());
    }

    @Test
    public void anAudioBookPlayedFromTheLibraryShowsInTheStorageUsageUntilDeleted() throws Exception {
        openPlayer("Bedtime Tales");
        // The player saves the chapters it downloads in the book's audio folder, where the storage usage looks.
        java.io.File chapters = storage.ContentFileLocator.getAudioDir("5017", false);
        runUntil(() -> chapters.listFiles() != null && chapters.listFiles().length > 0);
        serviceController.destroy();

        View page = settingsPage(melnevex.lib.R.string.setting_feature_book);
        android.widget.ListView usage = page.findViewById(com.example.readerapp.R.id.storage_usage_list);
        runUntil(() -> usageRow(usage, "Bedtime Tales") != null);
        swipeAndDelete(usageRow(usage, "Bedtime Tales"));
        idle();
        Screens.tap(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        runUntil(() -> usageRow(usage, "Bedtime Tales") == null);
        assertFalse(chapters.exists());
        closeSettings();
    }

    @Test
    public void aBookmarkAddedInThePlayerIsListedUntilItsDeleteIsConfirmed() throws Exception {
        Activity screen = openPlayer("Bedtime Tales");
        press(screen, "Add bookmark");
        Screens.tapText("Save");
        press(screen, "Bookmarks");

        Activity bookmarks = Robolectric.buildActivity(melnevex.lib.v3.audio.player.BookmarkActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        layout(bookmarks);
        android.widget.ListView list = bookmarks.findViewById(melnevex.lib.AppResources.IdRes.bookmark_list);
        assertTrue(Screens.shownTexts(bookmarks).contains("The sleepy fox"));
        // the row shows its bookmark's description, chapter and time only: no name field, no Confirm or Cancel
        List<String> row = Screens.shownTexts(list.getChildAt(0));
        assertEquals(row.toString(), 3, row.size());
        Screens.tap(list.getChildAt(0).findViewById(melnevex.lib.AppResources.IdRes.bookmark_delete));
        Screens.tapText("Delete");
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(Screens.shownTexts(bookmarks).contains("The sleepy fox"));
        serviceController.destroy();
    }

    /** The player's service, which the system runs for the player screen that binds to it. */
    private ServiceController<MusicService> serviceController;

    /** Taps the audio book's row and opens the player screen it starts, bound to the player's service. */
    private Activity openPlayer(String title) throws Exception {
        // The host's part: the phone's media player reads the downloaded chapter files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(45_000, 0));
        Intent player = Screens.tapInLibrary(tabs, title, PlaybackActivity.class);
        serviceController = Robolectric.buildService(MusicService.class).create();
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MusicService.class),
                new ComponentName(app, MusicService.class), serviceController.get().onBind(null));
        Activity screen = Robolectric.buildActivity(PlaybackActivity.class, player).setup().get();
        idle();
        return screen;
    }

    private void closeSettings() {
        ((androidx.fragment.app.DialogFragment) tabs.getSupportFragmentManager()
                .findFragmentByTag(melnevex.libv3.ui.base.setting.QuickSettingFragment.QUICK_SETTING_TAG)).dismiss();
        idle();
    }

    /** The storage usage row whose title starts with the given one, as its list shows it, or null. */
    private static View usageRow(android.widget.ListView list, String title) {
        layout(list.getRootView());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).stream().anyMatch(text -> text.startsWith(title))) return list.getChildAt(i);
        }
        return null;
    }

    /** Swipes the storage usage row aside, as a reader does, and taps the delete icon it uncovers. */
    private static void swipeAndDelete(View row) {
        ((com.daimajia.swipe.SwipeLayout) row.findViewById(melnevex.lib.AppResources.IdRes.swipe_layout)).open(false);
        Screens.tap(row.findViewById(melnevex.lib.AppResources.IdRes.icon_image));
    }

    private static void press(Activity screen, String label) {
        for (View view : all(screen.getWindow().getDecorView())) {
            if (view instanceof android.widget.Button && label.equals(((TextView) view).getText().toString())) {
                Screens.tap(view);
                idle();
                return;
            }
        }
        throw new AssertionError("no button " + label + " in " + texts(screen.getWindow().getDecorView()));
    }

    private static void layout(Activity activity) throws InterruptedException {
        layout(activity.getWindow().getDecorView());
        idleFor(200);
    }

    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        idle();
    }

    /** Long-presses the row to start the selection, ticks it, and taps the selection bar's button at this place. */
    private void selectAndTapBar(String title, int button) {
        row(title).performLongClick();
        idle();
        Screens.tap(row(title));
        idle();
        Screens.tap(((android.view.ViewGroup) tabs.findViewById(melnevex.lib.AppResources.IdRes.multi_select_bar)).getChildAt(button));
        idle();
    }

    private View row(String title) {
        return row(tabs.getWindow().getDecorView(), title);
    }

    private static View row(View screen, String title) {
        return Screens.row(screen, title);
    }

    /** The settings page of the title, opened as the drawer's settings item opens it. */
    private View settingsPage(int title) {
        SettingHolder.getInstance().getTabHost().openSettings(tabs.getString(title));
        idle();
        return ((androidx.fragment.app.DialogFragment) tabs.getSupportFragmentManager()
                .findFragmentByTag(melnevex.libv3.ui.base.setting.QuickSettingFragment.QUICK_SETTING_TAG)).getDialog().getWindow().getDecorView();
    }

    /** Where the title stands in the list, counted from the top, or Integer.MAX_VALUE when absent. */
    private static int position(View screen, String title) {
        RecyclerView list = list(screen);
        for (int position = 0; list != null && position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(title)) return list.getChildAdapterPosition(list.getChildAt(i));
            }
        }
        return Integer.MAX_VALUE;
    }

    /** The reader bar's Bookmarks: the list of the bookmarks dialog, laid out. */
    private static android.widget.ListView openBookmarks(View screen) {
        Screens.tap(Screens.findText(screen, "Bookmarks"));
        idle();
        View bookmarks = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        layout(bookmarks);
        return bookmarks.findViewById(melnevex.lib.AppResources.IdRes.bookmarkList);
    }
}
