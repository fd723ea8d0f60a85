package melnevex.libv3.ui.base.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.runDueUntil;

import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.FragmentTabs;
import testing.DeviceApplication;
import testing.Screens;

/**
 * Changing the password from the profile's menu: the screen checks its three fields,
 * sends the current and the new password for the signed-in account, and the new password is the
 * one the account signs in with afterwards. A wrong current password is refused and changes
 * nothing; a confirmation that does not match is caught before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class ChangePasswordFragmentTest {

    private FragmentTabs tabs;
    private ChangePasswordFragment screen;

    @Before
    public void setUp() {
        BackendServer.start();
        tabs = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        UserSession2.getInstance().loginUser(new UserSession("Guest"), new AuthorInfo(), false);
    }

    @After
    public void tearDown() {
        DialogFragment profile = (DialogFragment) tabs.getSupportFragmentManager().findFragmentByTag("USER_PROFILE_DIALOG_FRAGMENT_TAG");
        if (profile != null) profile.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in, then opens the password screen from the drawer header's account row and the profile's menu. */
    private void openSignedInAs(String email, String password) throws InterruptedException {
        Screens.signIn(tabs, email, password);
        UserProfileDialog profile = Screens.openProfileMenuRow(tabs, com.example.readerapp.R.string.profile_setting_change_password);
        screen = (ChangePasswordFragment) profile.getChildFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof ChangePasswordFragment).findFirst().orElse(null);
        assertNotNull(screen);
    }

    private void type(String current, String fresh, String confirm) {
        ((EditText) screen.getView().findViewById(AppResources.ViewIds.old_password_input)).setText(current);
        ((EditText) screen.getView().findViewById(AppResources.ViewIds.new_password_input)).setText(fresh);
        ((EditText) screen.getView().findViewById(AppResources.ViewIds.confirm_password_input)).setText(confirm);
        Screens.tap(screen.getView().findViewById(AppResources.ViewIds.save_button));
    }

    private static long passwordChangesSent() {
        return BackendServer.store().requests().stream().filter(call -> call.endsWith("/security/password")).count();
    }

    @Test
    public void theNewPasswordSignsInAfterTheChange() throws Exception {
        openSignedInAs("reader@example.com", "reader-pass");
        int changes = BackendServer.store().records("password_changes").size();
        try {
            type("reader-pass", "second-pass", "second-pass");
            runDueUntil(() -> "Successfully change password.".equals(ShadowToast.getTextOfLatestToast()));

            // the stand-in's sign-in checks this password
            assertEquals("second-pass", BackendServer.store().userByName("reader@example.com").get("password").getAsString());
        } finally {
            // the stand-in runs on for the other tests: the reader's password as it was
            BackendServer.store().userByName("reader@example.com").addProperty("password", "reader-pass");
            while (BackendServer.store().records("password_changes").size() > changes) {
                BackendServer.store().records("password_changes").remove(changes);
            }
        }
    }

    @Test
    public void aWrongCurrentPasswordIsRefused() throws Exception {
        openSignedInAs("reader@example.com", "reader-pass");

        type("not-my-password", "reader-pass-2", "reader-pass-2");
        runDueUntil(() -> "Fail to change password. Please try again.".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("reader-pass", BackendServer.store().userByName("reader@example.com").get("password").getAsString());
    }

    @Test
    public void aSessionEndedElsewhereEndsTheWaitWithTheFailureMessage() throws Exception {
        openSignedInAs("reader@example.com", "reader-pass");
        // the reader signed out on another device: the service no longer takes this session
        BackendServer.store().closeSession(UserSession2.getInstance().getSession().getSession().getToken().getRefreshToken());

        type("reader-pass", "second-pass", "second-pass");
        runDueUntil(() -> "Fail to change password. Please try again.".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("reader-pass", BackendServer.store().userByName("reader@example.com").get("password").getAsString());
    }

    @Test
    public void aMismatchedConfirmationSendsNothing() throws Exception {
        openSignedInAs("reader@example.com", "reader-pass");
        long before = passwordChangesSent();

        type("reader-pass", "reader-pass-2", "reader-pass-3");
        shadowOf(Looper.getMainLooper()).idle();

        EditText confirm = screen.getView().findViewById(AppResources.ViewIds.confirm_password_input);
        assertNotNull(confirm.getError());
        // No password change reached the stand-in (it keeps the other tests' requests too).
        assertEquals(before, passwordChangesSent());
        assertTrue(UserSession2.getInstance().getSession().isRegistered());
    }
}
