package melnevex.libv3.ui.base.maintab.mylibrary;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.row;
import static testing.Screens.runUntil;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import backend.BackendServer;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ui.mylibrary.LibraryFragment;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.setting.QuickSettingFragment;
import melnevex.libv3.ui.base.setting.SettingHolder;
import testing.DeviceApplication;
import testing.Screens;

/**
 * "Restore library" in the settings, opened by a guest: the page syncs the library with no token,
 * which the library service refuses, and the app stays up with nobody signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class RestoreLibraryTest {

    @Test
    public void aGuestsRestoreIsRefusedWithoutACrash() throws InterruptedException {
        // The host's part: storage is there and the reader granted the app all-files access.
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        BackendServer.start();
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        UserSession2.getInstance().loginUser(new UserSession("Guest"), new AuthorInfo(), false);
        int before = BackendServer.store().requests().size();

        SettingHolder.getInstance().getTabHost().openSettings(tabs.getString(R.string.setting_restore_library));
        long end = System.currentTimeMillis() + 5_000;
        while (System.currentTimeMillis() < end
                && !BackendServer.store().requests().subList(before, BackendServer.store().requests().size()).toString().contains("/library/all")) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }

        assertNotNull(tabs.getSupportFragmentManager().findFragmentByTag(QuickSettingFragment.QUICK_SETTING_TAG));
        assertTrue(BackendServer.store().requests().subList(before, BackendServer.store().requests().size()).toString().contains("/library/all"));
        assertFalse(UserSession2.getInstance().getSession().isRegistered());
    }

    /**
     * A signed-in reader's restore page lists the library; a search typed with a capital, as a
     * title is written, keeps the title that has it and drops the others. Phone state the host
     * lacks is set by Screens.openLibraryAs: storage with all-files access, Wi-Fi.
     */
    @Test
    @Config(application = DeviceApplication.class)
    public void aSearchTypedWithCapitalsFindsTheTitle() throws InterruptedException {
        FragmentTabs tabs = Screens.openLibraryAs("reader@example.com", "reader-pass", "Harbour Lights");
        SettingHolder.getInstance().getTabHost().openSettings(tabs.getString(R.string.setting_restore_library));
        View[] page = new View[1];
        runUntil(() -> (page[0] = restorePage(tabs)) != null && row(page[0], "City Living March 2024") != null);

        ((EditText) page[0].findViewById(melnevex.lib.AppResources.IdRes.search_input)).setText("Harbour");
        runUntil(() -> row(page[0], "City Living March 2024") == null);
        assertNotNull(row(page[0], "Harbour Lights"));
    }

    private static View restorePage(FragmentTabs tabs) {
        QuickSettingFragment settings = (QuickSettingFragment) tabs.getSupportFragmentManager().findFragmentByTag(QuickSettingFragment.QUICK_SETTING_TAG);
        if (settings == null) return null;
        for (androidx.fragment.app.Fragment fragment : settings.getChildFragmentManager().getFragments()) {
            if (fragment instanceof LibraryFragment && fragment.getView() != null
                    && ((LibraryFragment<?>) fragment).getSelectionMode() == LibraryFragment.SelectionMode.RESTORE) {
                return fragment.getView();
            }
        }
        return null;
    }
}
