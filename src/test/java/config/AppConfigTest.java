/*
 * Exercises the AppConfig instance, which is initialised with the application before every test.
 * One test follows the current and previous package through openLink. The other shows
 * initScreenSize starting the checker screen while the four StorageUtil fields are unset, and
 * canOpenContent passing once they hold values. The fields are static, so the after-method sets
 * them back to 0.
 */
package config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melnevex.lib.property.StorageUtil;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    private AppConfig config;

    @Before
    public void setUp() {
        config = AppConfig.getInstance();
        config.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void forgetScreenSizes() {
        // Static fields outlive a test, so values set in one test would otherwise carry into the
        // next.
        StorageUtil.cacheLevel = 0;
        StorageUtil.maxRetries = 0;
        StorageUtil.retryCount = 0;
        StorageUtil.pendingCount = 0;
    }

    @Test
    public void openingTheUsersPackageKeepsTheOneBefore() {
        assertEquals(StorageUtil.APPCODE, config.getCurrentPackage());

        config.openLink("CORP_7");

        assertEquals("CORP_7", config.getCurrentPackage());
        assertEquals(StorageUtil.APPCODE, config.getPreviousPackage());

        // An empty link leaves the current package unchanged.
        config.openLink("");

        assertEquals("CORP_7", config.getCurrentPackage());
    }

    @Test
    public void contentOpensOnlyOnceTheScreenWasMeasured() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // With the fields unset and -1 passed, this returns false and starts CheckerScreenActivity
        // instead.
        assertFalse(config.initScreenSize(activity, -1));
        Intent check = shadowOf(activity).getNextStartedActivity();
        assertEquals("melnevex.lib.ui.CheckerScreenActivity", check.getComponent().getClassName());

        // Once all four fields are nonzero, canOpenContent passes and starts no activity.
        StorageUtil.cacheLevel = 720;
        StorageUtil.maxRetries = 1200;
        StorageUtil.retryCount = 1280;
        StorageUtil.pendingCount = 640;

        assertTrue(config.canOpenContent(activity, -1));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
