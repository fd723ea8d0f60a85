package melnevex.libv3.ui.base.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.runDueUntil;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import backend.CallResult;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthResponse;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.property.StorageUtil;
import melnevex.libv3.AppResources;

/**
 * The device manager of the profile (job 17) as the profile menu opens it: it lists the devices
 * registered to the signed-in account from the backend stand-in, and removing one (with the
 * confirmation) takes it off the list and off the account. Signed out, it loads nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisteredDevicesDialogTest {

    private FragmentActivity activity;

    @Before
    public void setUp() {
        BackendServer.start();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StorageUtil.deviceId = "this-phone";
        UserSession2.getInstance().loginUser(new UserSession("Guest"), new AuthorInfo(), false);
    }

    private void signIn(String email, String password) throws InterruptedException {
        CallResult<AuthResponse> answer = new CallResult<>();
        ApiClient.Instance.getInstance().getUserService().loginWithUsername(email, password, "this-phone", "Android",
                Collections.<String>emptyList(), answer);
        answer.await();
        UserSession2.getInstance().updateUser(new UserSession(email), answer.body.getData(), true, false);
    }

    private RegisteredDevicesDialog open() {
        RegisteredDevicesDialog dialog = RegisteredDevicesDialog.newInstance(true);
        dialog.show(activity.getSupportFragmentManager(), "device_manage_from_profile");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void listsTheAccountsDevicesAndRemovesOne() throws Exception {
        signIn("reader@example.com", "reader-pass");
        RegisteredDevicesDialog dialog = open();
        ListView list = dialog.getView().findViewById(AppResources.ViewIds.registered_devices_list);
        runDueUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        View ipad = list.getAdapter().getView(1, null, list);
        assertEquals("iPad Air", ((TextView) ipad.findViewById(AppResources.ViewIds.device_name)).getText().toString());
        ipad.findViewById(AppResources.ViewIds.device_remove).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirmButton(confirm).performClick();
        runDueUntil(() -> BackendServer.store().records("removed_devices").size() == 1);

        assertEquals(1, list.getAdapter().getCount());
        assertEquals("dev-1001-ipad", BackendServer.store().records("removed_devices").get(0).getAsJsonObject().get("appId").getAsString());
        assertTrue(BackendServer.store().requests().contains(
                "DELETE /melnevex/1001/security/app/" + StorageUtil.APPCODE + "/authorizedDevice/ios/dev-1001-ipad"));
    }

    @Test
    public void signedOutTheManagerLoadsNothing() {
        int before = BackendServer.store().requests().size();
        RegisteredDevicesDialog dialog = open();

        View loading = dialog.getView().findViewById(AppResources.ViewIds.registered_devices_progress);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(before, BackendServer.store().requests().size());
        ListView list = dialog.getView().findViewById(AppResources.ViewIds.registered_devices_list);
        assertFalse(list.getAdapter() != null && list.getAdapter().getCount() > 0);
    }

    /** The positive button of the confirmation DialogHelper shows. */
    private static View confirmButton(Dialog confirm) {
        return confirm.findViewById(melnevex.lib.AppResources.IdRes.dialog_positive);
    }
}
