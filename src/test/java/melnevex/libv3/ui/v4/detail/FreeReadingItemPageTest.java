package melnevex.libv3.ui.v4.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.idleFor;
import static testing.Screens.passScreenCheck;
import static testing.Screens.runEachTaskUntil;
import static testing.Screens.runUntil;
import static testing.Screens.shownRoots;
import static testing.Screens.texts;

import android.Manifest;
import android.content.Context;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import backend.BackendServer;
import melnevex.lib.DownloadQueue;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.ui.CheckerScreenActivity;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.custom.FreemiumPromotionBanner;
import melnevex.libv3.service.freemium.FreemiumManager;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.dialog.freemium_dialog.FreemiumFirstOpenDialog;
import melnevex.libv3.ui.dialog.freemium_dialog.FreemiumTimeExtendedSuccessDialog;
import melnevex.libv3.ui.dialog.freemium_dialog.FreemiumTimeUpDialog;
import melnevex.libv3.ui.reader.FreemiumViewerMainView;
import melnevex.libv3.ui.v4.detail.ui.common.header.FreemiumTimerHeaderFragment;
import melnevex.libv3.ui.v4.detail.ui.common.header.HeaderDetailFragment;
import testing.PlayStore;
import testing.Screens;
import testing.DeviceApplication;

/**
 * Free reading from an item's page: the tabs are open, the reader signs in through the sign-in
 * dialog and opens the item by its link. Phone state the host lacks, set here: the device's
 * ANDROID_ID and external storage with all-files access (and, to read, storage access and Wi-Fi).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class FreeReadingItemPageTest {

    private FragmentTabs tabs;

    @Before
    public void setUp() {
        BackendServer.start();
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        UserSession2.getInstance().loginUser(new UserSession("Guest"), new AuthorInfo(), false);
        tabs = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The next test starts as a new app process: without the process-wide reader task of an issue
     * read here (the same issue would not open again).
     */
    @After
    public void settle() throws Exception {
        idleFor(2_000);
        Screens.clearReaderTask();
    }

    /** A freemium book's page carries the free reading timer's header; a plain free book's does not. */
    @Test
    public void freemiumItemsPageCarriesTheReadingTimer() throws Exception {
        signIn("reader@example.com", "reader-pass");
        open(ContentType.BOOK, "book/BK-1007", "Tea Garden Hours");
        HeaderDetailFragment header = header(tabs.getSupportFragmentManager());
        assertTrue("header " + header, header instanceof FreemiumTimerHeaderFragment);

        open(ContentType.BOOK, "book/BK-1006", "Counting Clouds");
        assertFalse(header(tabs.getSupportFragmentManager()) instanceof FreemiumTimerHeaderFragment);
    }

    /** The reading timer's icon, hidden once, shows again when the header is told to show it. */
    @Test
    public void readingTimersIconShowsAgainAfterItWasHidden() throws Exception {
        signIn("reader@example.com", "reader-pass");
        open(ContentType.BOOK, "book/BK-1007", "Tea Garden Hours");
        FreemiumTimerHeaderFragment header = (FreemiumTimerHeaderFragment) header(tabs.getSupportFragmentManager());
        View icon = header.getView().findViewById(melnevex.libv3.R.id.buffet_icon);

        header.showTimeIcon(false);
        assertEquals(View.GONE, icon.getVisibility());
        header.showTimeIcon(true);
        assertEquals(View.VISIBLE, icon.getVisibility());
    }

    /**
     * A magazine's free back issue, chosen from the latest issue's back-issue list: its page shows
     * that issue, and reading it opens that issue in the free reader.
     */
    @Test
    public void freeBackIssuesPageShowsThatIssueAndReadsIt() throws Exception {
        // The host's part: the reader granted storage access and is on Wi-Fi (the host's default
        // network is mobile data, which asks before each download).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf((ConnectivityManager) tabs.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        JsonArray freeReading = BackendServer.store().records("freemium/1001");
        int days = freeReading.size();
        try {
            // the reader has read all but 15 seconds of today's free time (the stand-in's record of today's start)
            FreemiumViewerMainView reader = readFreeBackIssue(freeReading, 1800 - 15);
            // the reader holds that issue's pages, at its first
            List<String> shown = texts(reader.getWindow().getDecorView());
            assertTrue(shown.toString(), shown.contains("1 / 3"));
            // a fresh open tells of the free time
            assertTrue(ShadowDialog.getLatestDialog() instanceof FreemiumFirstOpenDialog);

            // the free time runs out: the time-up dialog offers the extension, which the stand-in grants
            runUntil(() -> ShadowDialog.getLatestDialog() instanceof FreemiumTimeExtendedSuccessDialog);
            boolean timeUpShown = false;
            for (Dialog dialog : ShadowDialog.getShownDialogs()) timeUpShown |= dialog instanceof FreemiumTimeUpDialog;
            assertTrue(timeUpShown);
            assertTrue(BackendServer.store().requests().contains("POST /app/ME_102/freemium/time/extend"));
            assertFalse(reader.isFinishing());
        } finally {
            while (freeReading.size() > days) freeReading.remove(freeReading.size() - 1);
            // the app's process ends here: its free-reading countdown and the issue's download do not
            // run on into the next test
            FreemiumManager.reset();
            DownloadQueue.getInstance().clear();
        }
    }

    /**
     * With today's extension used, time up offers a package from the cheapest store price (the
     * test's Play Store quotes it); the buy choice opens the package gateway over the reader at that
     * price, and closing the gateway closes the reader.
     */
    @Test
    public void timeUpBuyChoiceOpensThePackageGatewayOverTheReader() throws Exception {
        Screens.storageAndWifi();
        Screens.bindPlayStore(new CheapBackIssues());
        JsonArray freeReading = BackendServer.store().records("freemium/1001");
        int days = freeReading.size();
        try {
            // the reader used today's extension and has 15 seconds of free time left (the stand-in's records)
            JsonObject extension = new JsonObject();
            extension.addProperty("type", "extend");
            extension.addProperty("date", LocalDate.now().toString());
            extension.addProperty("at", System.currentTimeMillis());
            freeReading.add(extension);
            FreemiumViewerMainView reader = readFreeBackIssue(freeReading, 1800 + 900 - 15);

            runUntil(() -> ShadowDialog.getLatestDialog() instanceof FreemiumTimeUpDialog);
            View buy = Screens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Buy a package\nfrom 35 THB");
            assertTrue(Screens.visibleText(ShadowDialog.getLatestDialog()), buy != null);
            Screens.tap(buy);
            shadowOf(Looper.getMainLooper()).idle();

            // the package gateway over the reader: Google Play at the cheapest package's price
            Dialog gateway = ShadowDialog.getLatestDialog();
            assertTrue(Screens.visibleText(gateway), gateway instanceof AlertDialog && Screens.visibleText(gateway).contains("35.0 THB"));
            assertFalse(reader.isFinishing());
            gateway.cancel();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(reader.isFinishing());
        } finally {
            while (freeReading.size() > days) freeReading.remove(freeReading.size() - 1);
            FreemiumManager.reset();
            DownloadQueue.getInstance().clear();
        }
    }

    /** The phone's Play Store (the test's): the back-issues package at 35 THB, every other product at 99 THB. */
    private static class CheapBackIssues extends PlayStore {
        @Override
        protected String priceMicros(String sku) {
            return "gp.plan.back.1m".equals(sku) ? "35000000" : super.priceMicros(sku);
        }
    }

    /** The reader whose free time of today is used up is offered an extension on the item page, and gets it. */
    @Test
    public void usedUpFreeTimeIsExtendedFromTheItemPage() throws Exception {
        Screens.storageAndWifi();
        JsonArray freeReading = BackendServer.store().records("freemium/1001");
        int days = freeReading.size();
        // the reader read all of today's free time earlier (the stand-in's record of today's start)
        JsonObject todaysStart = new JsonObject();
        todaysStart.addProperty("type", "start");
        todaysStart.addProperty("date", LocalDate.now().toString());
        todaysStart.addProperty("at", System.currentTimeMillis() - 1800 * 1000L);
        freeReading.add(todaysStart);
        try {
            signIn("reader@example.com", "reader-pass");
            openFreeBackIssue();

            runUntil(() -> findShown(melnevex.libv3.R.id.read_now_layout) != null);
            Screens.tap(findShown(melnevex.libv3.R.id.read_now_layout));

            runUntil(() -> ShadowDialog.getLatestDialog() instanceof FreemiumTimeExtendedSuccessDialog);
            assertTrue(BackendServer.store().requests().contains("POST /app/ME_102/freemium/time/extend"));
        } finally {
            while (freeReading.size() > days) freeReading.remove(freeReading.size() - 1);
            FreemiumManager.reset();
        }
    }

    /**
     * The promotion banner over a list: the day pass's price shows; the reader scrolls the list
     * down, which collapses the banner, and set to stay collapsed it shows the promotion's title.
     */
    @Test
    public void aBannerSetToStayCollapsedAfterTheListScrolledShowsThePromotionTitle() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 100;
            }
        });
        FreemiumPromotionBanner banner = new FreemiumPromotionBanner(screen);
        FrameLayout frame = new FrameLayout(screen);
        frame.addView(list);
        frame.addView(banner);
        screen.setContentView(frame);
        banner.attachRecyclerView(list);
        banner.setOnedayPromotionContent(35, "THB");
        TextView promotion = banner.findViewById(AppResources.ViewIds.promotion_text);
        runUntil(() -> promotion.getText().toString().endsWith("35 THB"));

        list.scrollBy(0, 2_000);
        assertTrue(banner.isCollapsed());
        banner.setAlwaysCollapse();
        assertEquals(screen.getString(AppResources.StringIds.promotion_title), promotion.getText().toString());
    }

    /**
     * Signs in, opens the magazine's free back issue from its page and reads it: after the screen
     * check the issue opens in the free reader, having read readSeconds of today's free time.
     */
    private FreemiumViewerMainView readFreeBackIssue(JsonArray freeReading, long readSeconds) throws InterruptedException {
        signIn("reader@example.com", "reader-pass");
        openFreeBackIssue();
        assertTrue(shownTexts().contains("The year in gadgets, a free back issue."));
        while (shadowOf(tabs).getNextStartedActivity() != null) { }
        JsonObject todaysStart = new JsonObject();
        todaysStart.addProperty("type", "start");
        todaysStart.addProperty("date", LocalDate.now().toString());
        todaysStart.addProperty("at", System.currentTimeMillis() - readSeconds * 1000L);
        freeReading.add(todaysStart);
        read();
        // the first reading of the app's run measures the screen first, as on a phone; then the reader reads again
        Intent check = shadowOf(tabs).peekNextStartedActivity();
        if (check != null && CheckerScreenActivity.class.getName().equals(check.getComponent().getClassName())) {
            passScreenCheck(shadowOf(tabs).getNextStartedActivity());
            read();
        }

        // the free reading starts, and that issue, downloaded from the stand-in, opens in the free reader
        // (no usage check: the reader holds no granted permission)
        // the phone starts the reader as soon as it is asked to: look after every task of the main looper
        Intent[] reading = new Intent[1];
        runEachTaskUntil(() -> (reading[0] = shadowOf(tabs).getNextStartedActivity()) != null);
        Intent started = reading[0];
        assertTrue("no reader started; calls " + BackendServer.store().requests(), started != null);
        assertEquals(FreemiumViewerMainView.class.getName(), started.getComponent().getClassName());
        assertTrue(BackendServer.store().requests().contains("POST /app/ME_102/freemium/read/start"));
        assertTrue(BackendServer.store().requests().contains("GET /app/ME_102/issue/MG-BYTE-2312/download/pdf"));
        assertFalse(BackendServer.store().requests().contains("POST /user/1001/app/ME_102/book/MG-BYTE-2312/playback"));
        FreemiumViewerMainView reader = Robolectric.buildActivity(FreemiumViewerMainView.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return reader;
    }

    /** The magazine's latest issue, its back issues' row swiped to its end, and the free back issue's page. */
    private void openFreeBackIssue() throws InterruptedException {
        open(ContentType.MAGAZINE, "magazineissue/MG-BYTE-2403", "Byte Monthly March 2024");
        // the back issues' row of the item page (the store's lists under it name issues too)
        runUntil(() -> header(tabs.getSupportFragmentManager()) != null);
        Fragment page = header(tabs.getSupportFragmentManager());
        while (page.getParentFragment() != null) page = page.getParentFragment();
        View pageView = page.getView();
        // looked for on the screen laid out as on the tall phone (a layout of the phone's own size
        // since the row was bound leaves it below the screen's edge)
        runUntil(() -> !shownRoots(tabs).isEmpty() && Screens.findText(pageView, "Byte Monthly February 2024") != null);
        View list = Screens.findText(pageView, "Byte Monthly February 2024");
        while (!(list instanceof RecyclerView)) list = (View) list.getParent();
        ((RecyclerView) list).scrollToPosition(((RecyclerView) list).getAdapter().getItemCount() - 1);
        runUntil(() -> shownTexts().contains("Byte Monthly December 2023"));
        View row = findText("Byte Monthly December 2023");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        Screens.tap(row);
        // a magazine's page names its issue under the magazine's title
        runUntil(() -> "Byte Monthly December 2023".equals(headerText(melnevex.libv3.R.id.author_text)));
    }

    /** Taps the page's read button; free reading is read online, and the reader agrees. */
    private void read() throws InterruptedException {
        runUntil(() -> findShown(melnevex.libv3.R.id.read_now_layout) != null);
        Screens.tap(findShown(melnevex.libv3.R.id.read_now_layout));
        runUntil(() -> shownTexts().contains("This title is read online."));
        Screens.tap(findText("OK"));
        idleFor(2_000);
    }

    /** A text on the newest item page's header. */
    private String headerText(int id) {
        HeaderDetailFragment header = header(tabs.getSupportFragmentManager());
        View title = header == null || header.getView() == null ? null : header.getView().findViewById(id);
        return title == null ? null : ((TextView) title).getText().toString();
    }

    /** The shown view of the given text, in the newest window first. */
    private View findText(String text) {
        List<View> roots = shownRoots(tabs);
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = Screens.findText(roots.get(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private View findShown(int id) {
        List<View> roots = shownRoots(tabs);
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = findShown(roots.get(i), id);
            if (found != null) return found;
        }
        return null;
    }

    private static View findShown(View view, int id) {
        if (!view.isShown()) return null;
        if (view.getId() == id) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findShown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void signIn(String email, String password) throws InterruptedException {
        Screens.signIn(tabs, email, password);
    }

    /** Opens the item's page by its link and waits for its title. */
    private void open(ContentType type, String path, String title) throws InterruptedException {
        String link = System.getProperty(BackendServer.URL_PROPERTY) + "app/" + StorageUtil.folderName + "/" + path;
        ContentDetailPresenter.create(type, tabs).linkUrlLoader(link, type).load("");
        runUntil(() -> shownTexts().contains(title));
    }

    /** The header of the newest item page. */
    private static HeaderDetailFragment header(FragmentManager manager) {
        HeaderDetailFragment found = null;
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof HeaderDetailFragment && fragment.isAdded()) found = (HeaderDetailFragment) fragment;
            HeaderDetailFragment inner = header(fragment.getChildFragmentManager());
            if (inner != null) found = inner;
        }
        return found;
    }

    /** The texts of the activity's window and of every dialog shown over it. */
    private List<String> shownTexts() {
        return Screens.shownTexts(tabs);
    }
}
