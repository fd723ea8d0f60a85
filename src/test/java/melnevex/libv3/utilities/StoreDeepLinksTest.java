package melnevex.libv3.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.all;
import static testing.Screens.rootViews;
import static testing.Screens.runUntil;
import static testing.Screens.shownTexts;
import static testing.Screens.signIn;
import static testing.Screens.visibleText;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.Splashscreen;
import melnevex.libv3.ui.base.maintab.AllFeatureMainTab;
import melnevex.libv3.ui.base.maintab.MainTabPagerAdapter;
import melnevex.libv3.ui.base.setting.SettingHolder;
import testing.DeviceApplication;

/**
 * The store's melnevex:// links, as the launch intent brings them to the app or as a link shown
 * in the app opens them: items open their pages, the tab links open their tabs with their data,
 * the buffet link the store in the buffet mode, and a promotion code is redeemed for the
 * signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp", application = DeviceApplication.class)
public class StoreDeepLinksTest {

    /**
     * Runs before every test, so each launch finds the backend running; DeviceApplication also
     * starts it while the app is created.
     */
    @Before
    public void startBackend() {
        BackendServer.start();
    }

    @Test
    public void shopLinksOfTheLaunchOpenTheItemOfTheirType() throws InterruptedException {
        // The item's id is a query parameter here, while the newspaper and plain book links carry
        // it as a path segment.
        FragmentTabs tabs = launch("melnevex://shop/magazine/issue?id=MG-CITY-2403");
        assertShows(tabs, "City Living March 2024");
        // The whole request log is the failure message, so a miss shows which paths were requested
        // instead.
        assertTrue(BackendServer.store().requests().toString(),
                BackendServer.store().requests().stream().anyMatch(r -> r.contains("/magazineissue/MG-CITY-2403")));

        // A second launch builds a new splash and tabs activity; the earlier pair is simply left
        // behind.
        tabs = launch("melnevex://shop/book/detail?id=BK-1004");
        assertShows(tabs, "Harbour Lights");
    }

    @Test
    public void newspaperShopLinkOpensTheNewspaperOfItsHeadCode() throws InterruptedException {
        FragmentTabs tabs = launch("melnevex://shop/newspaper/NP-MORNING");
        assertShows(tabs, "Morning Post 15 March 2024");
    }

    @Test
    public void sharePromotionLinkOpensThePromotions() {
        FragmentTabs tabs = launch("melnevex://u/sp/SPRING-SHARE");
        // Tab tags are the localized tab names, so the expected tag is read from the same string
        // resource.
        assertEquals(tabs.getString(R.string.tab_promotion), SettingHolder.getInstance().getTabHost().getCurrentTabTag());
    }

    @Test
    public void bookAndMagazineLinksOpenTheirItems() throws InterruptedException {
        FragmentTabs tabs = launch("melnevex://book/5002");
        assertShows(tabs, "The Quiet Founder");

        tabs = launch("melnevex://magazine/5012");
        assertShows(tabs, "Byte Monthly March 2024");
    }

    @Test
    public void tabLinksOpenTheirTabsWithTheirData() throws InterruptedException {
        FragmentTabs tabs = launch("melnevex://categories/");
        assertEquals(tabs.getString(R.string.tab_category), SettingHolder.getInstance().getTabHost().getCurrentTabTag());
        assertShows(tabs, "Lifestyle", "Technology");

        // With nothing after the slash, the book link opens the book tab; book/5002 in the test
        // above opens an item instead.
        tabs = launch("melnevex://book/");
        assertEquals(tabs.getString(R.string.tab_book), SettingHolder.getInstance().getTabHost().getCurrentTabTag());
        assertShows(tabs, "Harbour Lights");

        tabs = launch("melnevex://wishlist/");
        // The wishlist has no tab of its own in this check; the link is expected to land on the
        // shop tabs tab.
        assertEquals(tabs.getString(R.string.tab_shop_tabs), SettingHolder.getInstance().getTabHost().getCurrentTabTag());
    }

    @Test
    public void buffetLinkOpensTheStoreInTheBuffetMode() throws InterruptedException {
        FragmentTabs tabs = launch("melnevex://allfeature/buffet/magazine");
        // The mode pager's current item index is compared with FeatureMode.getValue(), so each
        // mode's value doubles as its page index.
        ViewPager modes = tabs.findViewById(R.id.view_pager);
        // The pager switches only after the store has loaded, so the test polls instead of reading
        // it once.
        runUntil(() -> modes.getCurrentItem() == AllFeatureMainTab.FeatureMode.BUFFET_MODE.getValue());
        assertShows(tabs, "City Living", "Byte Monthly");

        // From another tab the link brings the store back in the mode and at the page it names.
        SettingHolder.getInstance().getTabHost().openPage(tabs.getString(R.string.tab_top_chart), "");
        // Waiting for a top-chart item proves the other tab is loaded before the link is opened
        // from it.
        assertShows(tabs, "Byte Monthly March 2024");
        // Opening the link in place, not through a new launch, keeps the same activity, so the
        // same modes pager is checked afterwards.
        DeepLinkHandler.openLink("melnevex://allfeature/alacarte/book", "", null, 0, tabs, 1, false);
        // The tab switch is posted to the main looper and must run before the tag is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tabs.getString(R.string.tab_store), SettingHolder.getInstance().getTabHost().getCurrentTabTag());
        runUntil(() -> modes.getCurrentItem() == AllFeatureMainTab.FeatureMode.ALACARTE_MODE.getValue());
        assertShows(tabs, "Night Train South");
    }

    @Test
    public void buffetLinkOfATypeOpensThePageOfItsType() throws InterruptedException {
        FragmentTabs tabs = launch("melnevex://allfeature/buffet/book");
        ViewPager modes = tabs.findViewById(R.id.view_pager);
        runUntil(() -> modes.getCurrentItem() == AllFeatureMainTab.FeatureMode.BUFFET_MODE.getValue());
        assertShows(tabs, "Harbour Lights", "Night Train South");
    }

    @Test
    public void featureLinkLandsOnThePageItNames() throws InterruptedException {
        FragmentTabs tabs = launch("melnevex://allfeature/alacarte/cartoon");
        // shownPage returns null until the store has pages; String.valueOf turns that into "null",
        // so the comparison fails and polling goes on.
        runUntil(() -> tabs.getString(R.string.tab_cartoon).equals(String.valueOf(shownPage(tabs))));
        assertShows(tabs, "Robot Rangers: First Mission");

        // The store has no Disney page: its link leaves the store on the page it shows.
        DeepLinkHandler.openLink("melnevex://allfeature/alacarte/disney", "", null, 0, tabs, 1, false);
        // The expected outcome is that nothing changes, so there is no text to wait for; a fixed
        // 500 ms of looper time gives the link a chance to act.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(tabs.getString(R.string.tab_cartoon), String.valueOf(shownPage(tabs)));
    }

    @Test
    public void redeemLinkAddsTheItemOfTheCodeForTheSignedInUser() throws InterruptedException {
        // A null link starts the app as a plain launch, with no data on the intent.
        FragmentTabs tabs = launch(null);
        signIn(tabs, "reader@example.com", "reader-pass");

        DeepLinkHandler.openLink("melnevex://u/r/GIFT-NV2002", "", null, 0, tabs, 1, false);
        // The redeem result is shown in a dialog, so the latest dialog's visible text is polled.
        runUntil(() -> visibleText(ShadowDialog.getLatestDialog()).contains("Enjoy your free novel."));
    }

    @Test
    public void redeemLinkOfAGuestShowsTheRefusal() throws InterruptedException {
        // No one signed in, as on a new phone (the session outlives a test that signs in).
        UserSession2.getInstance().loginUser(new UserSession("Guest"), new AuthorInfo(), false);
        // The session is reset before launch, so the app starts with the guest already in place.
        FragmentTabs tabs = launch(null);

        DeepLinkHandler.openLink("melnevex://u/r/WELCOME-BK1003", "", null, 0, tabs, 1, false);

        runUntil(() -> visibleText(ShadowDialog.getLatestDialog()).contains("Sign in to redeem a code."));
    }

    @Test
    public void redeemLinkWithoutACodeSaysTheCodeIsInvalid() {
        FragmentTabs tabs = launch(null);
        // Requests from earlier tests and from this launch are counted first; an unchanged count
        // afterwards shows that no redeem request was sent.
        long redeemsBefore = BackendServer.store().requests().stream().filter(r -> r.contains("RedeemProduct")).count();

        DeepLinkHandler.openLink("melnevex://u/r/", "", null, 0, tabs, 1, false);
        // The toast is posted to the looper, so the looper must idle before the toast text can be
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Invalid promotionCode", ShadowToast.getTextOfLatestToast());
        assertEquals(redeemsBefore, BackendServer.store().requests().stream().filter(r -> r.contains("RedeemProduct")).count());
    }

    /** Starts the app as the launcher does, with the link (or none) on the launch intent. */
    private static FragmentTabs launch(String link) {
        // A null link gives an empty intent; otherwise an ACTION_VIEW intent carries the parsed
        // link as its data, as a link from outside would.
        Intent launch = link == null ? new Intent() : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class, launch).setup().get();
        // Robolectric's clock does not move by itself; 250 ms of looper time lets the splash's
        // delayed start of the main screen run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // Robolectric records the activity the splash starts but does not create it, so its
        // intent, with the link on it, is used to build FragmentTabs by hand.
        Intent next = shadowOf(splash).getNextStartedActivity();
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class, next).setup().get();
        // Runs the work FragmentTabs posts during setup, such as handling the link.
        shadowOf(Looper.getMainLooper()).idle();
        return tabs;
    }

    /** The title of the store's content page on screen (null while the store has no pages). */
    private static CharSequence shownPage(FragmentTabs tabs) {
        // all walks the whole decor tree; only a shown pager backed by a MainTabPagerAdapter
        // counts, so hidden pagers and other pagers are skipped.
        for (View view : all(tabs.getWindow().getDecorView())) {
            if (view instanceof ViewPager && view.isShown() && ((ViewPager) view).getAdapter() instanceof MainTabPagerAdapter) {
                ViewPager pages = (ViewPager) view;
                // Returns the adapter's title for the current page, which the cartoon test
                // compares with the tab_cartoon string.
                return pages.getAdapter().getPageTitle(pages.getCurrentItem());
            }
        }
        return null;
    }

    /** Lets the app work until every wanted text is on screen or in a dialog over it (10 s at most). */
    private static void assertShows(FragmentTabs tabs, String... wanted) throws InterruptedException {
        // The list starts empty, so the loop runs at least once unless no text is wanted.
        List<String> texts = new ArrayList<>();
        // The 10 s deadline is measured on the wall clock, because looper time only moves when the
        // code advances it.
        long end = System.currentTimeMillis() + 10_000;
        // containsAll needs each wanted string to equal a whole collected text; a substring is not
        // enough.
        while (!texts.containsAll(List.of(wanted)) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            texts = new ArrayList<>();
            // rootViews covers dialog windows as well, so a text shown in a dialog also counts.
            for (View root : rootViews(tabs)) texts.addAll(shownTexts(root));
            // The short real sleep lets work on other threads, such as backend responses, go on
            // between rounds.
            Thread.sleep(5);
        }
        // The texts seen last are the failure message, which shows what was on screen when time
        // ran out.
        assertTrue(texts.toString(), texts.containsAll(List.of(wanted)));
    }
}
