package melnevex.libv3.ui.base.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.CallResult;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.StatusResponse;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthResponse;
import melnevex.lib.property.StorageUtil;
import melnevex.libv3.AppResources;

/**
 * Changing the password from the profile settings (job 17): the screen checks its three fields,
 * sends the current and the new password for the signed-in account, and the new password is the
 * one that signs in afterwards. A wrong current password is refused and changes nothing; a
 * confirmation that does not match is caught before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordFragmentTest {

    private FragmentActivity activity;
    private ChangePasswordFragment screen;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private void openSignedInAs(String email, String password) throws InterruptedException {
        AuthResponse answer = signIn(email, password).body;
        UserSession2.getInstance().updateUser(new UserSession(email), answer.getData(), true, false);
        screen = new ChangePasswordFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CallResult<AuthResponse> signIn(String email, String password) throws InterruptedException {
        CallResult<AuthResponse> answer = new CallResult<>();
        ApiClient.Instance.getInstance().getUserService().loginWithUsername(email, password, "this-phone", "Android",
                Collections.<String>emptyList(), answer);
        return answer.await();
    }

    private void type(String current, String fresh, String confirm) {
        ((EditText) screen.getView().findViewById(AppResources.ViewIds.old_password_input)).setText(current);
        ((EditText) screen.getView().findViewById(AppResources.ViewIds.new_password_input)).setText(fresh);
        ((EditText) screen.getView().findViewById(AppResources.ViewIds.confirm_password_input)).setText(confirm);
        screen.getView().findViewById(AppResources.ViewIds.save_button).performClick();
    }

    private static void awaitToast() throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void theNewPasswordSignsInAfterTheChange() throws Exception {
        CallResult<StatusResponse> registered = new CallResult<>();
        ApiClient.Instance.getInstance().getUserService().register("changer@example.com", "first-pass", "Mali", "Changer",
                StorageUtil.folderName, "this-phone", "F", "1992-05-06", registered);
        registered.await();
        openSignedInAs("changer@example.com", "first-pass");

        type("first-pass", "second-pass", "second-pass");
        awaitToast();

        assertEquals("Successfully change password.", ShadowToast.getTextOfLatestToast());
        assertNull(signIn("changer@example.com", "first-pass").body);
        assertNotNull(signIn("changer@example.com", "second-pass").body);
    }

    @Test
    public void aWrongCurrentPasswordIsRefused() throws Exception {
        openSignedInAs("reader@example.com", "reader-pass");

        type("not-my-password", "reader-pass-2", "reader-pass-2");
        awaitToast();

        assertEquals("Fail to change password. Please try again.", ShadowToast.getTextOfLatestToast());
        assertNotNull(signIn("reader@example.com", "reader-pass").body);
    }

    @Test
    public void aMismatchedConfirmationSendsNothing() throws Exception {
        openSignedInAs("reader@example.com", "reader-pass");
        int before = BackendServer.store().requests().size();

        type("reader-pass", "reader-pass-2", "reader-pass-3");
        shadowOf(Looper.getMainLooper()).idle();

        EditText confirm = screen.getView().findViewById(AppResources.ViewIds.confirm_password_input);
        assertNotNull(confirm.getError());
        // No request at all reached the stand-in (it keeps the other tests' requests too).
        assertEquals(before, BackendServer.store().requests().size());
        assertTrue(UserSession2.getInstance().getSession().isRegistered());
    }
}
