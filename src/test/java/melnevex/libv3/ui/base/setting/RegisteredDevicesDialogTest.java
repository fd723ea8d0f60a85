/*
 * Drives the device manager dialog in a freshly built FragmentTabs against the local backend,
 * whose store keeps removed_devices records and logs each request. setUp resets the session to a
 * guest. One test signs in and opens the manager from the profile menu; the other opens it from
 * the settings list while signed out. Checks read the list's adapter, the removed_devices records
 * and the request log. tearDown dismisses any dialog left open, so the next test starts on a bare
 * activity.
 */
package melnevex.libv3.ui.base.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.runDueUntil;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonArray;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.property.StorageUtil;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.ListItem;
import melnevex.libv3.ui.base.dialog.UserProfileDialog;
import testing.DeviceApplication;
import testing.Screens;

/**
 * The device manager as the profile menu opens it: it lists the devices registered to
 * the signed-in account from the backend stand-in, and removing one (with the confirmation) takes
 * it off the list and off the account. Opened from the settings' "Registered devices" row while
 * signed out, it loads nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class RegisteredDevicesDialogTest {

    /**
     * Rebuilt for each test in setUp.
     */
    private FragmentTabs tabs;

    @Before
    public void setUp() {
        BackendServer.start();
        tabs = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A guest session, so the signed-out test does not inherit an account that an earlier test
        // in this process signed in.
        UserSession2.getInstance().loginUser(new UserSession("Guest"), new AuthorInfo(), false);
    }

    @After
    public void tearDown() {
        // Looks up the profile dialog and the quick settings by tag and dismisses each one still
        // open; a fragment found under either tag must be a DialogFragment for the cast.
        for (String tag : new String[]{"USER_PROFILE_DIALOG_FRAGMENT_TAG", QuickSettingFragment.QUICK_SETTING_TAG}) {
            DialogFragment open = (DialogFragment) tabs.getSupportFragmentManager().findFragmentByTag(tag);
            if (open != null) open.dismiss();
        }
        // Lets the dismissals finish before the next test builds its activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheAccountsDevicesAndRemovesOne() throws Exception {
        Screens.signIn(tabs, "reader@example.com", "reader-pass");
        // the drawer header's account row opens the profile, and its menu the devices
        UserProfileDialog profile = Screens.openProfileMenuRow(tabs, com.example.readerapp.R.string.profile_menu_devices);
        // The manager is a child of the profile dialog, under the tag device_manage_from_profile.
        RegisteredDevicesDialog dialog = (RegisteredDevicesDialog) profile.getChildFragmentManager().findFragmentByTag("device_manage_from_profile");
        ListView list = dialog.getView().findViewById(AppResources.ViewIds.registered_devices_list);
        // Waits until the list holds exactly the account's two devices.
        runDueUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        JsonArray removed = BackendServer.store().records("removed_devices");
        // Counting from the size before the tap, the checks below see only this test's removal.
        // The wait polls this same array, so it reads the records as the store adds them.
        int before = removed.size();
        try {
            Screens.shownRoots(tabs);
            View ipad = Screens.findText(list, "iPad Air");
            assertNotNull(ipad);
            while (ipad.getParent() != list) ipad = (View) ipad.getParent();
            Screens.tap(ipad.findViewById(AppResources.ViewIds.device_remove));
            shadowOf(Looper.getMainLooper()).idle();
            // The remove tap shows a confirmation, and the latest dialog is that confirmation.
            Dialog confirm = ShadowDialog.getLatestDialog();
            Screens.tap(confirmButton(confirm));
            // Waits for exactly one new removal record.
            runDueUntil(() -> removed.size() == before + 1);

            // One of two devices is left, the new record names the iPad's app id, and the DELETE
            // went to the path for account 1001 with StorageUtil.APPCODE.
            assertEquals(1, list.getAdapter().getCount());
            assertEquals("dev-1001-ipad", removed.get(before).getAsJsonObject().get("appId").getAsString());
            assertTrue(BackendServer.store().requests().contains(
                    "DELETE /melnevex/1001/security/app/" + StorageUtil.APPCODE + "/authorizedDevice/ios/dev-1001-ipad"));
        } finally {
            // the stand-in runs on for the other tests: the reader's device registered again
            while (removed.size() > before) removed.remove(before);
        }
    }

    @Test
    public void signedOutTheManagerLoadsNothing() {
        // the drawer's settings row, then the settings' "Registered devices" row
        ListView drawer = tabs.findViewById(melnevex.libv3.R.id.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            // Clicks every drawer item that is a ListItem with id 99037, as the other test in this
            // class does.
            if (drawer.getAdapter().getItem(i) instanceof ListItem && ((ListItem) drawer.getAdapter().getItem(i)).getId() == 99037) {
                drawer.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Request count before the manager opens; the test requires it not to grow.
        long before = deviceListsAsked();
        Screens.shownRoots(tabs);
        // Taps the shown text of this string resource in the open settings.
        Screens.tapText(tabs.getString(melnevex.lib.R.string.setting_price_book));
        QuickSettingFragment settings = (QuickSettingFragment) tabs.getSupportFragmentManager().findFragmentByTag(QuickSettingFragment.QUICK_SETTING_TAG);
        // Searches the settings dialog's child fragments by type; orElse(null) lets the assertion
        // report a missing manager.
        RegisteredDevicesDialog dialog = (RegisteredDevicesDialog) settings.getChildFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof RegisteredDevicesDialog).findFirst().orElse(null);
        assertNotNull(dialog);

        View loading = dialog.getView().findViewById(AppResources.ViewIds.registered_devices_progress);
        // The spinner stays hidden, no further /authorizedDevices request is sent, and the list
        // has either no adapter or no rows.
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(before, deviceListsAsked());
        ListView list = dialog.getView().findViewById(AppResources.ViewIds.registered_devices_list);
        assertFalse(list.getAdapter() != null && list.getAdapter().getCount() > 0);
    }

    private static long deviceListsAsked() {
        // Counts logged requests whose path ends with /authorizedDevices, whatever their method.
        return BackendServer.store().requests().stream().filter(call -> call.endsWith("/authorizedDevices")).count();
    }

    /** The positive button of the confirmation DialogHelper shows. */
    private static View confirmButton(Dialog confirm) {
        // findViewById gives null if the dialog has no view with this id.
        return confirm.findViewById(melnevex.lib.AppResources.IdRes.dialog_positive);
    }
}
