package melnevex.libv3.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import melnevex.libv3.AppResources;
import melnevex.libv3.R;
import melnevex.lib.ui.downloadqueue.DownloadQueueFragment;
import melnevex.libv3.helpshift.FaqWebViewActivity;
import melnevex.libv3.helpshift.HelpShiftActivity;
import melnevex.libv3.ui.base.maintab.AllFeatureMainTab;
import melnevex.libv3.ui.base.setting.AboutFragment;
import melnevex.libv3.ui.base.setting.HelpSettingFragment;
import melnevex.libv3.ui.base.setting.QuickSettingFragment;
import melnevex.libv3.ui.base.setting.SettingHolder;
import melnevex.libv3.ui.languagesetting.LanguageSetting;
import melnevex.libv3.ui.message.MessageDialog;
import melnevex.libv3.utilities.OpenWebView;
import melnevex.libv3.utilities.SettingsActivity;
import testing.Screens;

/**
 * The drawer's info and about items, tapped as a user taps them, each under a label that says
 * what it opens: help opens the quick settings at the help page, the download queue row at the
 * queue, FAQ, support and terms open their web pages, the language row the language
 * screen (its title readable on its bar), Debug the debug settings, Version and About the About page with
 * the app's version, over the store tab that Back shows again; the help and About pages' rows show their
 * labels. While an upgrade is required, FAQ and support lead to the
 * app's own FAQ page and report screen. The Show only entries put the store in its Store or
 * Package mode. The header's new-messages row opens the messages.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerMenuTest {

    private FragmentTabs tabs;

    @Before
    public void setUp() {
        BackendServer.start();
        tabs = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the drawer row of this item, under this label, and lets the drawer's delayed action run. */
    private void tap(int itemId, String label) {
        ListView drawer = tabs.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            Object item = drawer.getAdapter().getItem(i);
            if (item instanceof ListItem && ((ListItem) item).getId() == itemId) {
                assertEquals(label, ((ListItem) item).getTitle());
                tap(itemId);
                return;
            }
        }
        throw new AssertionError("no drawer row " + itemId);
    }

    /** Taps the drawer row of this item and lets the drawer's delayed action run. */
    private void tap(int itemId) {
        ListView drawer = tabs.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            Object item = drawer.getAdapter().getItem(i);
            if (item instanceof ListItem && ((ListItem) item).getId() == itemId) {
                drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return;
            }
        }
        throw new AssertionError("no drawer row " + itemId);
    }

    private Intent nextStarted() {
        Intent next = shadowOf(tabs).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    @Test
    public void everyItemOpensItsPage() {
        tap(99032, "Help");
        QuickSettingFragment settings = (QuickSettingFragment) tabs.getSupportFragmentManager()
                .findFragmentByTag(QuickSettingFragment.QUICK_SETTING_TAG);
        assertNotNull(settings);
        assertTrue(settings.getChildFragmentManager().getFragments().get(0) instanceof HelpSettingFragment);
        assertTrue(Screens.shownTexts(tabs).containsAll(List.of("Email", "Call us", "Hotline", "Send feedback")));
        Screens.tapText("Email");
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:" + tabs.getString(AppResources.StringIds.support_email), mail.getDataString());
        settings.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        tap(99045, "Download queue");
        settings = (QuickSettingFragment) tabs.getSupportFragmentManager().findFragmentByTag(QuickSettingFragment.QUICK_SETTING_TAG);
        assertTrue(settings.getChildFragmentManager().getFragments().get(0) instanceof DownloadQueueFragment);
        settings.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        tap(99035);
        Intent faq = nextStarted();
        assertEquals(OpenWebView.class.getName(), faq.getComponent().getClassName());
        assertEquals(tabs.getString(R.string.E0), faq.getStringExtra("url"));

        tap(99036);
        assertEquals(tabs.getString(R.string.m3), nextStarted().getStringExtra("url"));

        tap(99034);
        Intent terms = nextStarted();
        assertEquals(tabs.getString(R.string.h2), terms.getStringExtra("url"));
        assertEquals(tabs.getString(R.string.i2), terms.getStringExtra("title"));

        tap(99051, "Language");
        Intent language = nextStarted();
        assertEquals(LanguageSetting.class.getName(), language.getComponent().getClassName());
        LanguageSetting languageScreen = Robolectric.buildActivity(LanguageSetting.class, language).setup().get();
        assertTrue(languageScreen.findViewById(melnevex.lib.LibResources.IdRes.thaiOption).isShown());
        assertEquals(List.of("Language", "ภาษาไทย", "English", "Save", "Cancel"), Screens.shownTexts(languageScreen));
        TextView title = languageScreen.findViewById(AppResources.ViewIds.titleText);
        assertNotEquals(((ColorDrawable) title.getBackground()).getColor(), title.getCurrentTextColor());

        tap(99019);
        assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());

        tap(99003, "Version");
        Fragment about = tabs.getSupportFragmentManager().findFragmentById(R.id.mainLayout);
        assertTrue(about instanceof AboutFragment);
        assertTrue(Screens.shownTexts(tabs).containsAll(List.of("4.3.38.08 (403380008)", "Open source licences", "Visit the website", "Terms of use")));

        // Back: the store tab it was opened over, shown again
        tabs.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tabs.getSupportFragmentManager().findFragmentById(R.id.mainLayout).getView().isShown());
        assertEquals(tabs.getString(R.string.tab_store), tabs.getSupportFragmentManager().findFragmentById(R.id.mainLayout).getTag());
        tap(99042, "About");
        assertTrue(tabs.getSupportFragmentManager().findFragmentById(R.id.mainLayout) instanceof AboutFragment);
    }

    @Test
    public void showOnlyEntriesSwitchTheStoreMode() {
        List<String> shown = openDrawer();
        assertTrue(shown.toString(), shown.containsAll(List.of("Store", "Package")));
        assertFalse(shown.toString(), shown.toString().contains("ListItem@"));

        // from another tab (the bottom bar's Top charts) Package opens the store in its Package mode
        View topCharts = Screens.findText(tabs.findViewById(R.id.bottom_navigation_bar), tabs.getString(R.string.tab_top_chart));
        while (!topCharts.isClickable()) topCharts = (View) topCharts.getParent();
        Screens.tap(topCharts);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        openDrawer();
        tapEntry("Package");
        assertEquals(tabs.getString(R.string.tab_store), SettingHolder.getInstance().getTabHost().getCurrentTabTag());
        assertEquals(AllFeatureMainTab.FeatureMode.BUFFET_MODE.getValue(), tabs.getSubscribeSwitch().getCurrentTab());
        openDrawer();
        tapEntry("Store");
        assertEquals(AllFeatureMainTab.FeatureMode.ALACARTE_MODE.getValue(), tabs.getSubscribeSwitch().getCurrentTab());
    }

    /** Opens the drawer as a swipe does, scrolled to the Show only section; returns the texts it shows. */
    private List<String> openDrawer() {
        ListView drawer = tabs.findViewById(R.id.left_drawer);
        // a drawer that was closing has closed: the screen is drawn, frame after frame, until it has
        DrawerLayout layout = tabs.findViewById(R.id.drawer_layout);
        for (int frame = 0; frame < 100 && layout.isDrawerVisible(drawer); frame++) {
            Screens.shownTexts(tabs);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        layout.openDrawer(drawer, false);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            Object item = drawer.getAdapter().getItem(i);
            // the section's one row (id 0)
            if (item instanceof ListItem && ((ListItem) item).getId() == 0) drawer.setSelection(i);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Screens.shownRoots(tabs);
        return Screens.shownTexts(drawer);
    }

    /** Taps the Show only entry of this title and lets its delayed action run. */
    private void tapEntry(String title) {
        Screens.tap((View) Screens.findText(tabs.findViewById(R.id.left_drawer), title).getParent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void theHeadersMessagesRowOpensTheMessages() {
        Screens.openDrawer(tabs);
        View row = Screens.findText(tabs.findViewById(R.id.left_drawer), tabs.getString(melnevex.lib.R.string.s7));
        assertNotNull(row);
        Screens.tap((View) row.getParent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(tabs.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TABS_MESSAGES_TAG") instanceof MessageDialog);
    }

    @Test
    public void theAboutPagesTermsRowOpensTheTerms() {
        tap(99042, "About");
        Screens.tap((View) Screens.findText(tabs.findViewById(R.id.mainLayout), "Terms of use").getParent());
        Intent terms = nextStarted();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(tabs.getString(R.string.terms_of_use_url), terms.getDataString());
    }

    @Test
    public void whileAnUpgradeIsRequiredFaqAndSupportOpenTheAppsOwnScreens() {
        // What the drawer's FAQ and support rows ask of their navigator while an upgrade is due.
        tabs.navigateTo(916);
        Intent faq = nextStarted();
        assertEquals(FaqWebViewActivity.class.getName(), faq.getComponent().getClassName());
        FaqWebViewActivity page = Robolectric.buildActivity(FaqWebViewActivity.class, faq).setup().get();
        String shown = shadowOf((WebView) page.findViewById(R.id.wv)).getLastLoadedUrl();
        assertTrue(shown, shown.startsWith(System.getProperty(BackendServer.URL_PROPERTY) + "help/"));
        tabs.navigateTo(917);
        assertEquals(HelpShiftActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
