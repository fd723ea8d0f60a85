package melnevex.libv3.ui.base.maintab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.all;
import static testing.Screens.runUntil;
import static testing.Screens.signIn;
import static testing.Screens.shownTexts;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import com.thefinestartist.finestwebview.FinestWebViewActivity;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ui.custom.popupmenu.PopupMenuLabels;
import melnevex.libv3.AppResources;
import melnevex.lib.ui.ObViewerMainView;
import melnevex.libv3.R;
import melnevex.libv3.service.account.FollowManager;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.Splashscreen;
import melnevex.libv3.ui.base.setting.SettingHolder;
import testing.DeviceApplication;
import testing.Screens;

/**
 * The tabs of the bottom bar and of the drawer as a user taps them, each showing its data from the
 * backend stand-in, one after another; choosing the tab on screen again keeps it filled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp", application = DeviceApplication.class)
public class MainTabsTest {

    private FragmentTabs tabs;
    /** The stand-in's follows before the test, put back after it. */
    private com.google.gson.JsonArray followsBefore;

    @Before
    public void startApp() {
        BackendServer.start();
        followsBefore = BackendServer.store().records("follows").deepCopy();
        // a fresh install's guest (a test before may have signed in within this process)
        UserSession2.getInstance().loginUser(new UserSession("Guest"), new AuthorInfo(), false);
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Intent next = shadowOf(splash).getNextStartedActivity();
        tabs = Robolectric.buildActivity(FragmentTabs.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void putBackFollows() {
        com.google.gson.JsonArray follows = BackendServer.store().records("follows");
        synchronized (follows) {
            while (follows.size() > 0) follows.remove(0);
            follows.addAll(followsBefore);
        }
        // the samples a store card opened stay in the download queue; a new app process has it empty
        melnevex.lib.DownloadQueue.getInstance().clear();
    }

    @Test
    public void bottomBarTabsShowTheirDataOneAfterAnother() throws InterruptedException {
        assertShows("New arrivals", "Top chart");

        tapBar(tabs.getString(R.string.tab_category));
        assertShows("Lifestyle", "Technology");
        // a category's list (a page over the tab): its magazines by their issue names
        tapPage("Lifestyle");
        runUntil(() -> testing.Screens.shownTexts(tabs).contains("City Living March 2024"));

        tapBar(tabs.getString(R.string.tab_top_chart));
        tapPage(tabs.getString(AppResources.StringIds.bookTabTitle).toUpperCase(Locale.getDefault()));
        // each row with its price from the payment service, in the chart's rank order
        assertShows("Small Steps to Big Savings", "Harbour Lights", "219.00 THB", "The Quiet Founder", "249.00 THB");
        List<String> chart = shownTexts(tabs);
        assertTrue(chart.toString(), chart.indexOf("Small Steps to Big Savings") < chart.indexOf("Harbour Lights")
                && chart.indexOf("Harbour Lights") < chart.indexOf("The Quiet Founder"));

        tapBar(tabs.getString(R.string.tab_store));
        assertShows("New arrivals", "Top chart");
        assertEquals(tabs.getString(R.string.tab_store), SettingHolder.getInstance().getTabHost().getCurrentTabTag());
    }

    @Test
    public void drawerTabsShowTheirDataAndStayWhenChosenAgain() throws InterruptedException {
        Screens.tapDrawerItem(tabs, 99029);
        tapPage(tabs.getString(AppResources.StringIds.bookTabTitle).toUpperCase(Locale.getDefault()));
        assertShows("Harbour Lights", "The Quiet Founder");
        // The top chart on screen, chosen again from the drawer, keeps its lists.
        Screens.tapDrawerItem(tabs, 99029);
        assertShows("Harbour Lights", "The Quiet Founder");

        Screens.tapDrawerItem(tabs, 99022);
        assertShows("Deals of the week");

        Screens.tapDrawerItem(tabs, 99038);
        assertShows("Reading in the dark", "E-ink or tablet?");

        Screens.tapDrawerItem(tabs, 99023);
        assertShows("Lifestyle", "Technology");

        Screens.tapDrawerItem(tabs, 99061);
        assertEquals(tabs.getString(R.string.tab_skilllane), SettingHolder.getInstance().getTabHost().getCurrentTabTag());
        assertTrue(tabs.getSupportFragmentManager().findFragmentByTag(tabs.getString(R.string.tab_skilllane)).isVisible());
    }

    @Test
    public void storePageOfEachContentTypeShowsItsItems() throws InterruptedException {
        // The tab strip shows its page titles in capitals.
        tapPage(tabs.getString(R.string.tab_cartoon).toUpperCase(Locale.getDefault()));
        assertShows("Robot Rangers: First Mission", "Robot Rangers: Moon Base");

        tapPage(tabs.getString(melnevex.lib.R.string.TAB_VIDEO).toUpperCase(Locale.getDefault()));
        assertShows("Speed reading in seven days");
    }

    @Test
    public void buffetSwitchOfTheStoreShowsTheCatalogOfTheStandIn() throws InterruptedException {
        // the subscribe switch, as the reader taps it
        tap(tabs.findViewById(R.id.subscribe_switch), "Package");

        assertShows("City Living", "Byte Monthly");
        assertTrue(BackendServer.store().requests().toString(),
                BackendServer.store().requests().stream().anyMatch(r -> r.contains("/catalog/TH")));
    }

    @Test
    public void buffetBookPageStaysOnItsBooks() throws InterruptedException {
        tap(tabs.findViewById(R.id.subscribe_switch), "Package");
        assertShows("City Living", "Byte Monthly");

        // the buffet's BOOK page, as the reader taps its label; the catalog its books show reloads the tabs
        View book = Screens.findText(tabs.getWindow().getDecorView(), "BOOK");
        while (!book.isClickable()) book = (View) book.getParent();
        Screens.tap(book);
        shadowOf(Looper.getMainLooper()).idle();
        assertShows("Harbour Lights", "Night Train South");
    }

    @Test
    public void promotionOpensThePageOfItsItem() throws InterruptedException {
        Screens.tapDrawerItem(tabs, 99022);
        assertShows("Deals of the week");

        // The first promotion of the week's deals is the one of "Small Steps to Big Savings".
        RecyclerView promotions = tabs.findViewById(AppResources.ViewIds.recycler_view);
        long wait = System.currentTimeMillis() + 10_000;
        while (promotions.getChildCount() == 0 && System.currentTimeMillis() < wait) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        Screens.tap(promotions.getChildAt(0));

        List<String> texts = new ArrayList<>();
        long end = System.currentTimeMillis() + 10_000;
        while (!texts.contains("Small Steps to Big Savings") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            texts = new ArrayList<>();
            for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                    texts.addAll(shownTexts(((DialogFragment) fragment).getDialog().getWindow().getDecorView()));
                }
            }
            Thread.sleep(5);
        }
        assertTrue(texts.toString(), texts.contains("Small Steps to Big Savings"));
        assertNull(shadowOf(tabs).getNextStartedActivity());
    }

    @Test
    public void articleOfTheArticlesTabOpensAsAPage() throws Exception {
        Screens.tapDrawerItem(tabs, 99038);
        // the newest article of each section: Reading, Technology
        assertShows("How audio books changed my commute", "Reading in the dark");
        View article = find(tabs.getWindow().getDecorView(), "Reading in the dark");
        while (!article.isClickable()) article = (View) article.getParent();
        Screens.tap(article);
        assertPageOpened("Reading in the dark");

        // the Technology section's "See all": its articles as a list, each opening as a page
        tap(tabs.getWindow().getDecorView(), "See all");
        runUntil(() -> listedArticle("E-ink or tablet?") != null);
        View listed = listedArticle("E-ink or tablet?");
        while (!listed.isClickable()) listed = (View) listed.getParent();
        Screens.tap(listed);
        assertPageOpened("E-ink or tablet?");
    }

    @Test
    public void articlesTabPulledWithoutANetworkStopsItsSpinner() throws Exception {
        Screens.tapDrawerItem(tabs, 99038);
        assertShows("Reading in the dark");
        View parent = find(tabs.getWindow().getDecorView(), "Reading in the dark");
        while (!(parent instanceof SwipeRefreshLayout)) parent = (View) parent.getParent();
        SwipeRefreshLayout pull = (SwipeRefreshLayout) parent;
        // the phone loses its network: the stand-in's port is no longer reached
        String backend = System.getProperty(BackendServer.URL_PROPERTY);
        System.setProperty(BackendServer.URL_PROPERTY, "http://127.0.0.1:1/");
        try {
            AudioTabTest.pull(pull);
            runUntil(() -> "Fetching data failed.".equals(ShadowToast.getTextOfLatestToast()) && !pull.isRefreshing());
        } finally {
            System.setProperty(BackendServer.URL_PROPERTY, backend);
        }
    }

    @Test
    public void storeCardsOpenTheirItemThroughTheirPopup() throws Exception {
        Screens.forgetLastCardTap();
        Screens.storageAndWifi();
        // the store's BOOK row, then its NOVEL row: books and novels whose samples are PDF pages
        assertShows("Letters Under the Rain");
        Screens.tap(find(tabs.getWindow().getDecorView(), "BOOK"));
        Map<String, String> codes = Map.of("Small Steps to Big Savings", "BK-1001", "The Quiet Founder", "BK-1002",
                "Letters Under the Rain", "NV-2001", "Summer at the Tea House", "NV-2002");
        for (String title : List.of("Small Steps to Big Savings", "The Quiet Founder", "Letters Under the Rain", "Summer at the Tea House")) {
            if (codes.get(title).equals("NV-2001")) Screens.tap(find(tabs.getWindow().getDecorView(), "NOVEL"));
            assertShows(title);
            View card = find(tabs.getWindow().getDecorView(), title);
            while (!card.isClickable()) card = (View) card.getParent();
            Screens.tap(card);
            // the popup drawn (its rows laid out again once shown) before a finger reaches it
            shadowOf(Looper.getMainLooper()).idle();
            PopupWindow popup = shadowOf(tabs.getApplication()).getLatestPopupWindow();
            // its row that opens the item (a book with a sample: the grid entry)
            View open = Screens.findText(popup.getContentView(), PopupMenuLabels.DEFAULT_LABEL);
            while (!open.isClickable()) open = (View) open.getParent();
            Screens.tap(open);
            assertTrue(!popup.isShowing());
            // the item's sample, in the PDF reader
            runUntil(() -> shadowOf(tabs).peekNextStartedActivity() != null);
            assertEquals(ObViewerMainView.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
            assertTrue(BackendServer.store().requests().contains("GET /app/ME_102/book/" + codes.get(title) + "%2Fdownload%2Fpdf%2Fsample"));
        }
    }

    /** The row of this title in the article list shown over the tab, or null. */
    private static View listedArticle(String title) {
        return Screens.dialogRoots().stream().map(root -> Screens.findText(root, title)).filter(v -> v != null).findFirst().orElse(null);
    }

    /** The web page the app started shows the article of this title, as the stand-in serves it. */
    private void assertPageOpened(String title) throws Exception {
        FinestWebViewActivity page = Robolectric.buildActivity(FinestWebViewActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        WebView web = (WebView) all(page.getWindow().getDecorView()).stream().filter(v -> v instanceof WebView).findFirst().get();
        HttpURLConnection answer = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        assertTrue(answer.getContentType().startsWith("text/html"));
        try (InputStream in = answer.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>" + title + "</h1>"));
        }
    }

    @Test
    public void browseTabListsTheAuthorsOfTheStore() throws InterruptedException {
        signIn(tabs, "reader@example.com", "reader-pass");
        Screens.tapDrawerItem(tabs, 99028);
        assertShows("Daniel Moreau");
        // an author's row lists the author's books; a book's row offers its popup, whose Purchase row opens the book's price page
        Screens.tap(row("Daniel Moreau"));
        assertShows("Night Train South", "Owl Says Goodnight");
        Screens.tap(row("Night Train South"));
        shadowOf(Looper.getMainLooper()).idle();
        View purchase = Screens.findText(shadowOf(tabs.getApplication()).getLatestPopupWindow().getContentView(), "Purchase");
        while (!purchase.isClickable()) purchase = (View) purchase.getParent();
        Screens.tap(purchase);
        runUntil(() -> Screens.dialogRoots().stream().anyMatch(root -> shownTexts(root).containsAll(List.of("Night Train South", "199.00 THB"))));
        // Back closes the price page
        for (Fragment page : tabs.getSupportFragmentManager().getFragments()) {
            if (page instanceof DialogFragment && ((DialogFragment) page).getDialog() != null) ((DialogFragment) page).getDialog().onBackPressed();
        }
        runUntil(() -> Screens.dialogRoots().stream().noneMatch(root -> shownTexts(root).contains("199.00 THB")));

        // the audio page: its featured lanes (audio/feature)
        tapPage(tabs.getString(R.string.audio_tab_title).toUpperCase(Locale.getDefault()));
        assertShows("Featured", "New arrivals", "Top chart", "Self improvement");
        // a lane tapped lists its audio books, each with its price
        View lane = row("Self improvement");
        AdapterView<?> lanes = (AdapterView<?>) lane.getParent();
        assertTrue(!shownTexts(tabs.getWindow().getDecorView()).contains("Small Steps to Big Savings (audio)"));
        lanes.performItemClick(lane, lanes.getPositionForView(lane), 0);
        assertShows("Small Steps to Big Savings (audio)", "259.00 THB");
        // Back closes the lane's list, the lanes stay with the main screen; Back again goes on as before
        tabs.onBackPressed();
        runUntil(() -> !shownTexts(tabs.getWindow().getDecorView()).contains("Small Steps to Big Savings (audio)"));
        assertShows("Top chart", "Self improvement");
        assertFalse(tabs.isFinishing());
        tabs.onBackPressed();
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void shopTabListsTheBooksOfAnAuthorTheReaderFollows() throws InterruptedException {
        // the reader follows nothing yet (tests before may have followed for the same reader)
        com.google.gson.JsonArray follows = BackendServer.store().records("follows");
        while (follows.size() > 0) follows.remove(0);
        signIn(tabs, "reader@example.com", "reader-pass");
        // the Shop tab, opened before the follow, with its title
        Screens.tapDrawerItem(tabs, 99030);
        assertEquals(tabs.getString(R.string.r0), String.valueOf(((Toolbar) tabs.findViewById(R.id.toolbar)).getTitle()));
        Screens.tapDrawerItem(tabs, 99028);
        assertShows("Daniel Moreau");
        tapFollow("Daniel Moreau");
        runUntil(() -> BackendServer.store().requests().stream().anyMatch(r -> r.contains("SubmitUserFollowAuthor")));

        Screens.tapDrawerItem(tabs, 99030);
        assertShows("Night Train South", "Tea Garden Hours");
        // Browse again: a second tap unfollows the author
        Screens.tapDrawerItem(tabs, 99028);
        tapFollow("Daniel Moreau");
        runUntil(() -> "Follow".equals(followLabel("Daniel Moreau")) && follows.size() == 0);
        assertTrue(BackendServer.store().requests().stream().anyMatch(r -> r.contains("UnFollowAuthor")));
    }

    @Test
    public void magazineFollowedFromBrowseIsListedOnTheShopTabUntilASecondTap() throws InterruptedException {
        com.google.gson.JsonArray follows = BackendServer.store().records("follows");
        while (follows.size() > 0) follows.remove(0);
        signIn(tabs, "reader@example.com", "reader-pass");
        Screens.tapDrawerItem(tabs, 99028);
        tapPage(tabs.getString(R.string.magazine_tab_title).toUpperCase(Locale.getDefault()));
        assertShows("City Living");
        // a magazine is followed as its publisher's
        tapFollow("City Living");
        runUntil(() -> "Unfollow".equals(followLabel("City Living")));
        assertTrue(BackendServer.store().requests().stream().anyMatch(r -> r.contains("SubmitUserFollowPublisher")));

        Screens.tapDrawerItem(tabs, 99030);
        tapPage(tabs.getString(R.string.magazine).toUpperCase(Locale.getDefault()));
        assertShows("City Living March 2024");

        // Browse again: the row still shows the follow, and a second tap unfollows
        Screens.tapDrawerItem(tabs, 99028);
        assertEquals("Unfollow", followLabel("City Living"));
        tapFollow("City Living");
        runUntil(() -> "Follow".equals(followLabel("City Living")));
        assertTrue(BackendServer.store().requests().stream().anyMatch(r -> r.contains("UnFollowPublisher")));
        assertEquals(0, follows.size());
    }

    @Test
    public void guestFollowIsRefusedWithAMessage() throws InterruptedException {
        Screens.tapDrawerItem(tabs, 99028);
        assertShows("Daniel Moreau");
        int before = BackendServer.store().records("follows").size();
        tapFollow("Daniel Moreau");
        // the stand-in refuses it, and the row's failure shows the app's message
        runUntil(() -> "internal server error code: 403".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, BackendServer.store().records("follows").size());
        assertEquals("Follow", followLabel("Daniel Moreau"));
    }

    @Test
    public void guestsRefusedFollowIsNotRecordedAsAFollow() throws InterruptedException {
        Screens.tapDrawerItem(tabs, 99028);
        assertShows("Daniel Moreau");
        long before = FollowManager.getInstance().getFollowList().stream().filter(f -> "204.Author".equals(f.getCode())).count();
        tapFollow("Daniel Moreau");
        runUntil(() -> "internal server error code: 403".equals(ShadowToast.getTextOfLatestToast()));
        // the app's follows (an item page's Follow button reads them) gain no entry for the author
        assertEquals(before, FollowManager.getInstance().getFollowList().stream().filter(f -> "204.Author".equals(f.getCode())).count());
    }

    @Test
    public void publisherOfTheCategoryTabOpensItsCategoriesOnItsOwnPage() throws InterruptedException {
        tapBar(tabs.getString(R.string.tab_category));
        tapPage(tabs.getString(R.string.tab_book).toUpperCase(Locale.getDefault()));
        assertShows("North Star Press");
        ViewGroup bookPage = (ViewGroup) shownPage().getView();
        tap(bookPage, "North Star Press");
        // its categories open over the BOOK page (not the MAGAZINE page before it): Business, the
        // only one it has books in
        runUntil(() -> bookPage.getChildCount() == 2 && Screens.texts(bookPage.getChildAt(1)).contains("Business"));
        assertTrue(!Screens.texts(bookPage.getChildAt(1)).contains("Fiction"));
        // the category lists the publisher's books of it
        tap(bookPage.getChildAt(1), "Business");
        runUntil(() -> shownTexts(tabs).containsAll(List.of("Small Steps to Big Savings", "The Quiet Founder")));
        assertTrue(!shownTexts(tabs).contains("Saving for Tomorrow"));
    }

    /** The row of a list that shows this title. */
    private View row(String title) {
        View row = find(tabs.getWindow().getDecorView(), title);
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        return row;
    }

    /** Taps the Follow button of the row of this title. */
    private void tapFollow(String title) {
        View row = find(tabs.getWindow().getDecorView(), title);
        while (row.findViewById(com.example.readerapp.R.id.follow_button) == null) row = (View) row.getParent();
        Screens.tap(row.findViewById(com.example.readerapp.R.id.follow_button));
    }

    /** The label of the Follow button of the row of this title. */
    private String followLabel(String title) {
        View row = find(tabs.getWindow().getDecorView(), title);
        while (row.findViewById(com.example.readerapp.R.id.follow_label) == null) row = (View) row.getParent();
        return String.valueOf(((TextView) row.findViewById(com.example.readerapp.R.id.follow_label)).getText());
    }

    /** The page that the shown pager of page tabs shows. */
    private Fragment shownPage() {
        for (View view : all(tabs.getWindow().getDecorView())) {
            if (view instanceof ViewPager && view.isShown() && ((ViewPager) view).getAdapter() instanceof MainTabPagerAdapter) {
                ViewPager pager = (ViewPager) view;
                return ((MainTabPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
            }
        }
        throw new AssertionError("no page shown");
    }

    /** Taps the bottom-bar entry with this label (the status line above may show the same word). */
    private void tapBar(String label) {
        tap(tabs.findViewById(R.id.bottom_navigation_bar), label);
    }

    /** Taps the page tab with this label. */
    private void tapPage(String label) {
        tap(tabs.getWindow().getDecorView(), label);
    }

    private void tap(View root, String label) {
        View entry = find(root, label);
        while (!entry.isClickable()) entry = (View) entry.getParent();
        Screens.tap(entry);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app work until every wanted text is on screen (a tall one, Screens.shownRoots), for at most ten seconds. */
    private void assertShows(String... wanted) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        long end = System.currentTimeMillis() + 10_000;
        while (!texts.containsAll(List.of(wanted)) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            texts = shownTexts(tabs);
            Thread.sleep(5);
        }
        assertTrue(texts.toString(), texts.containsAll(List.of(wanted)));
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
