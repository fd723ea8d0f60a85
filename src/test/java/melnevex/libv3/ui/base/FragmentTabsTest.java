package melnevex.libv3.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.shownTexts;

import android.content.Intent;
import android.os.Looper;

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
import melnevex.libv3.ui.base.setting.SettingHolder;

@RunWith(RobolectricTestRunner.class)
public class FragmentTabsTest {

    @Before
    public void startBackend() {
        BackendServer.start();
    }

    @Test
    public void splashOpensTheTabsWithTheStoreTab() {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(FragmentTabs.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(tabs.getString(R.string.tab_store), SettingHolder.getInstance().getTabHost().getCurrentTabTag());
        assertNotNull(tabs.getSupportFragmentManager().findFragmentByTag(tabs.getString(R.string.tab_store)));
        List<String> texts = shownTexts(tabs.getNavigationBar());
        assertTrue(texts.contains(tabs.getString(AppResources.StringIds.tab_category)));
        assertTrue(texts.contains(tabs.getString(AppResources.StringIds.tab_store)));
        assertTrue(texts.contains(tabs.getString(AppResources.StringIds.tab_top_chart)));
        assertTrue(texts.contains(tabs.getString(AppResources.StringIds.tab_library)));
    }

    @Test
    public void deepLinkOfTheLaunchReachesTheTabs() {
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("melnevex://topcharts/"));
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals("melnevex://topcharts/", next.getDataString());
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(tabs.getString(R.string.tab_top_chart), SettingHolder.getInstance().getTabHost().getCurrentTabTag());
    }
}
