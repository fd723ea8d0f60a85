package melnevex.libv3.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.maintab.AudioTabTest;
import melnevex.libv3.ui.feature.shop.ShopStandFragment;
import melnevex.libv3.utilities.OpenWebView;
import melnevex.libv3.utilities.SettingsActivity;
import testing.Screens;

/**
 * The screens that crashed on a layout without the views their code looks up: the drawer's Debug
 * item (the settings screen), the newspaper tab of the news link (its newspapers, in the shop
 * stand's widget container, in its own child fragment manager) and the tab opened after it; and
 * the drawer's help rows, whose addresses the backend stand-in serves (the Browse tab is
 * MainTabsTest's).
 */
@RunWith(RobolectricTestRunner.class)
public class NamedScreensTest {

    @Before
    public void startBackend() {
        BackendServer.start();
    }

    @Test
    public void drawerDebugItemOpensTheSettingsScreen() {
        FragmentTabs tabs = start();
        Screens.tapDrawerItem(tabs, 99019);

        Intent opened = shadowOf(tabs).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View container = settings.findViewById(com.example.readerapp.R.id.settings_container);
        assertTrue(container.isShown());
    }

    @Test
    public void drawerFaqItemOpensTheHelpPageTheStandInServes() throws Exception {
        FragmentTabs tabs = start();
        Screens.tapDrawerItem(tabs, 99035);

        Intent opened = shadowOf(tabs).getNextStartedActivity();
        assertEquals(OpenWebView.class.getName(), opened.getComponent().getClassName());
        OpenWebView page = Robolectric.buildActivity(OpenWebView.class, opened).setup().get();
        String url = shadowOf((WebView) page.findViewById(com.example.readerapp.R.id.web_view)).getLastLoadedUrl();
        assertEquals(System.getProperty(BackendServer.URL_PROPERTY) + "faq", url);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        assertTrue(connection.getContentType().startsWith("text/html"));
        try (InputStream in = connection.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Frequently asked questions</h1>"));
        }
    }

    @Test
    public void newspaperTabShowsItsWidgetsAndTheNextTabStillOpens() throws InterruptedException {
        // the app's news link (melnevex://news/) opens the newspaper tab
        FragmentTabs tabs = openNewspaperTab();
        ShopStandFragment stand = (ShopStandFragment) tabs.getSupportFragmentManager()
                .findFragmentByTag(tabs.getString(R.string.tab_newspaper));
        Screens.runUntil(() -> Screens.shownTexts(tabs).containsAll(List.of("Morning Post 15 March 2024", "Morning Post 14 March 2024", "20.0 THB")));
        Fragment widgets = stand.getChildFragmentManager().getFragments().get(0);
        assertEquals(com.example.readerapp.R.id.newspaper_widget_container, widgets.getId());
        assertTrue(widgets.getView().isShown());

        // the bottom bar's top chart entry
        View entry = Screens.findText(tabs.findViewById(R.id.bottom_navigation_bar), tabs.getString(R.string.tab_top_chart));
        while (!entry.isClickable()) entry = (View) entry.getParent();
        Screens.tap(entry);
        // a view animation of the pages draws frame after frame, so the looper is never idle: run the
        // tab change's transaction itself
        tabs.getSupportFragmentManager().executePendingTransactions();
        Fragment next = tabs.getSupportFragmentManager().findFragmentByTag(tabs.getString(R.string.tab_top_chart));
        assertTrue(next.isVisible());
        assertTrue(next.getView().isShown());
    }

    /** A pull on the newspaper tab's list reloads it, and its spinner stops once the list is back. */
    @Test
    public void pullingTheNewspaperTabReloadsItAndStopsTheSpinner() throws Exception {
        FragmentTabs tabs = openNewspaperTab();
        ShopStandFragment stand = (ShopStandFragment) tabs.getSupportFragmentManager()
                .findFragmentByTag(tabs.getString(R.string.tab_newspaper));
        Screens.runUntil(() -> Screens.shownTexts(tabs).contains("Morning Post 15 March 2024"));
        Screens.idleFor(1_000);
        SwipeRefreshLayout swipe = stand.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.superSwipeRefreshLayout);
        int loads = Collections.frequency(BackendServer.store().requests(), "POST /GetWidgetInfo");

        AudioTabTest.pull(swipe);
        Screens.runUntil(() -> Collections.frequency(BackendServer.store().requests(), "POST /GetWidgetInfo") > loads);
        Screens.runUntil(() -> !swipe.isRefreshing());
        assertTrue(Screens.shownTexts(tabs).contains("Morning Post 15 March 2024"));
    }

    private static FragmentTabs start() {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return tabs;
    }

    /** The main screen as the app's news link (melnevex://news/) opens it, on the newspaper tab. */
    private static FragmentTabs openNewspaperTab() {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("melnevex://news/"))).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return tabs;
    }
}
