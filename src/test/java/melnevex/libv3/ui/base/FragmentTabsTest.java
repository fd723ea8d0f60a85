/*
 * Drives the app's launch path under Robolectric. The splash is built, and the main looper is run
 * until the splash starts its next activity. That started intent is then given to a new
 * FragmentTabs, so the tabs receive exactly what the splash passed on. Tab state is read through
 * the SettingHolder singleton's tab host, so each assertion sees the FragmentTabs set up last. The
 * backend server is started before every test, as the tabs fetch their content from it while being
 * created.
 */
package melnevex.libv3.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.shownTexts;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;
import melnevex.libv3.AppResources;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.setting.SettingHolder;
import testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class FragmentTabsTest {

    @Before
    public void startBackend() {
        BackendServer.start();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the labels' text measured as drawn
    public void splashOpensTheTabsWithTheStoreTab() {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        // Advances the simulated clock by 250 ms. The checks below need the splash to have started
        // the tabs and finished within that window; with a longer splash delay, next would be
        // null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(FragmentTabs.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // With no link in the intent, the host's current tag must equal the tab_store string. A
        // fragment must also be registered under that same tag.
        assertEquals(tabs.getString(R.string.tab_store), SettingHolder.getInstance().getTabHost().getCurrentTabTag());
        assertNotNull(tabs.getSupportFragmentManager().findFragmentByTag(tabs.getString(R.string.tab_store)));
        List<String> texts = shownTexts(tabs.getNavigationBar());
        assertTrue(texts.contains(tabs.getString(AppResources.StringIds.tab_category)));
        assertTrue(texts.contains(tabs.getString(AppResources.StringIds.tab_store)));
        assertTrue(texts.contains(tabs.getString(AppResources.StringIds.tab_top_chart)));
        assertTrue(texts.contains(tabs.getString(AppResources.StringIds.tab_library)));
        // each label reads whole on the drawn bar: its one line has room for all of it
        for (View view : Screens.all(tabs.getNavigationBar())) {
            if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
                TextView label = (TextView) view;
                // The label's own text is the failure message, so a failing run names the label
                // that is cut off. Available width is the view width minus its total left and
                // right padding.
                assertTrue(label.getText().toString(), label.getPaint().measureText(label.getText().toString())
                        <= label.getWidth() - label.getTotalPaddingLeft() - label.getTotalPaddingRight());
            }
        }
    }

    @Test
    public void aSplashMadeAgainByItsPortraitLockOpensTheTabsOnce() {
        // a phone held in landscape: the splash locks it to portrait, and the phone makes the splash again
        RuntimeEnvironment.setQualifiers("+land");
        // The splash is created in landscape. The qualifiers then switch to portrait and the
        // controller recreates it, so two splash instances exist before the looper is idled.
        ActivityController<Splashscreen> splash = Robolectric.buildActivity(Splashscreen.class).setup();
        RuntimeEnvironment.setQualifiers("+port");
        splash.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));

        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(FragmentTabs.class.getName(), next.getComponent().getClassName());
        // getNextStartedActivity removes the intent it returns. A second call giving null shows
        // that no second start of the tabs was queued by the replaced splash.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void barsSelectedEntryOpensItsTabFromADrawerPage() {
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the drawer's Free reading page, while the bar still marks Store
        Screens.tapDrawerItem(tabs, 99060);
        // The drawer page is now the host's current tab while the bar still marks the store entry.
        // So tapping that entry below must switch tabs even though it is already the bar's
        // selection.
        assertEquals(tabs.getString(R.string.tab_freemium), SettingHolder.getInstance().getTabHost().getCurrentTabTag());

        // The text view of a bar entry may not take taps itself. The loop below walks up to the
        // first clickable ancestor before tapping.
        View store = Screens.findText(tabs.getNavigationBar(), tabs.getString(AppResources.StringIds.tab_store));
        while (!store.isClickable()) store = (View) store.getParent();
        Screens.tap(store);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tabs.getString(R.string.tab_store), SettingHolder.getInstance().getTabHost().getCurrentTabTag());
        assertTrue(tabs.getSupportFragmentManager().findFragmentByTag(tabs.getString(R.string.tab_store)).isVisible());
        // the toolbar names the tab, no longer the drawer's page
        assertEquals(tabs.getString(AppResources.StringIds.tab_store),
                String.valueOf(((androidx.appcompat.widget.Toolbar) tabs.findViewById(R.id.toolbar)).getTitle()));
    }

    @Test
    public void deepLinkOfTheLaunchReachesTheTabs() {
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("melnevex://topcharts/"));
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));

        Intent next = shadowOf(splash).getNextStartedActivity();
        // The splash must pass the launch URI on unchanged in the next intent's data. The tabs
        // then choose the top chart tab from it, as checked at the end.
        assertEquals("melnevex://topcharts/", next.getDataString());
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(tabs.getString(R.string.tab_top_chart), SettingHolder.getInstance().getTabHost().getCurrentTabTag());
    }
}
