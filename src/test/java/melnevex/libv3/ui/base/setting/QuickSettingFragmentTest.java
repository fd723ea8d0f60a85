package melnevex.libv3.ui.base.setting;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import melnevex.lib.ui.dialog.PasswordDialogFragment;
import melnevex.lib.v3.utils.ApplicationSettings;
import melnevex.libv3.ui.base.FragmentTabs;

/**
 * Settings (job 37) as the drawer opens them: the tab host shows the quick settings on the
 * parental-control page, where choosing "under 17" turns the age restriction on. With a password
 * set, turning it off again asks for that password first and leaves the restriction on meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickSettingFragmentTest {

    private FragmentTabs tabs;

    @Before
    public void setUp() {
        BackendServer.start();
        tabs = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ApplicationSettings.setParentalControlEnabled(tabs, false);
        ApplicationSettings.setParentalControlPassword(tabs, 0);
    }

    private View openParentalControl() {
        SettingHolder.getInstance().getTabHost().openSettings(tabs.getString(melnevex.lib.R.string.setting_parental_control));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        QuickSettingFragment settings = (QuickSettingFragment) tabs.getSupportFragmentManager()
                .findFragmentByTag(QuickSettingFragment.QUICK_SETTING_TAG);
        assertNotNull(settings);
        View page = settings.getView().findViewById(melnevex.lib.R.id.under_17_checkbox);
        assertNotNull(page);
        return settings.getView();
    }

    @Test
    public void choosingUnder17TurnsTheRestrictionOn() {
        View page = openParentalControl();

        page.findViewById(melnevex.lib.R.id.under_17_checkbox).performClick();

        assertTrue(ApplicationSettings.isParentalControlEnabled(tabs));
    }

    @Test
    public void turningItOffAsksForThePassword() {
        ApplicationSettings.setParentalControlEnabled(tabs, true);
        ApplicationSettings.setParentalControlPassword(tabs, 1234);
        View page = openParentalControl();

        page.findViewById(melnevex.lib.R.id.age_17_plus_checkbox).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ApplicationSettings.isParentalControlEnabled(tabs));
        assertTrue(tabs.getSupportFragmentManager().findFragmentByTag(PasswordDialogFragment.TAG) instanceof PasswordDialogFragment);
    }
}
