package melnevex.libv3.ui.base.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.runDueUntil;
import static testing.Screens.visibleText;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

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
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.FragmentTabs;
import testing.DeviceApplication;

/**
 * Sign-in (job 16) as the app runs it: the tabs open the sign-in dialog, the user goes to the
 * email page, types the account and signs in; the dialog then runs the whole account chain
 * (profile, Me user id, tester flags, corporate settings, permissions, freemium config, remaining
 * days) against the backend stand-in and leaves a signed-in session. A wrong password is refused
 * with the retry dialog, and the session stays a guest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class SignInDialogTest {

    private FragmentTabs tabs;

    @Before
    public void setUp() {
        BackendServer.start();
        tabs = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        UserSession2.getInstance().loginUser(new UserSession("Guest"), new AuthorInfo(), false);
    }

    private SignInDialog openAndSignIn(String email, String password) {
        tabs.showDialog(false, true);
        shadowOf(Looper.getMainLooper()).idle();
        SignInDialog dialog = (SignInDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(AppResources.ViewIds.nextLink).performClick();
        ((EditText) dialog.findViewById(AppResources.ViewIds.emailInput)).setText(email);
        ((EditText) dialog.findViewById(AppResources.ViewIds.passwordInput)).setText(password);
        dialog.findViewById(AppResources.ViewIds.loginButton).performClick();
        return dialog;
    }

    @Test
    public void signInFromTheTabsLeavesASignedInSession() throws Exception {
        SignInDialog dialog = openAndSignIn("reader@example.com", "reader-pass");

        runDueUntil(() -> !dialog.isShowing());

        assertTrue(UserSession2.getInstance().getSession().isRegistered());
        assertEquals(1001, UserSession2.getInstance().getSession().getSession().getToken().getMelnevexNumericId());
        assertEquals("Anong", UserSession2.getInstance().getSession().getSession().getProfileDetail().getFirstName());
        assertTrue(BackendServer.store().requests().contains("POST /auth"));
        assertTrue(BackendServer.store().requests().contains("POST /meauth/accesstoken/"));
        assertTrue(BackendServer.store().requests().contains("GET /melnevex/1001/flags"));
    }

    @Test
    public void aGuestTappingTheDrawerHeaderSignsInThroughTheDialog() throws Exception {
        tabs.findViewById(melnevex.libv3.R.id.W9).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        SignInDialog dialog = (SignInDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(AppResources.ViewIds.nextLink).performClick();
        ((EditText) dialog.findViewById(AppResources.ViewIds.emailInput)).setText("reader@example.com");
        ((EditText) dialog.findViewById(AppResources.ViewIds.passwordInput)).setText("reader-pass");
        dialog.findViewById(AppResources.ViewIds.loginButton).performClick();

        TextView email = tabs.findViewById(melnevex.libv3.R.id.Xm);
        runDueUntil(() -> !dialog.isShowing() && "reader@example.com".equals(email.getText().toString()));
        assertTrue(UserSession2.getInstance().getSession().isRegistered());
    }

    @Test
    public void wrongPasswordShowsTheRetryDialogAndKeepsTheGuest() throws Exception {
        SignInDialog dialog = openAndSignIn("reader@example.com", "not-the-password");

        // A loading dialog shows while the call runs; the retry dialog comes with the refusal.
        runDueUntil(() -> visibleText(ShadowDialog.getLatestDialog()).contains("The email or password is incorrect."));

        Dialog retry = ShadowDialog.getLatestDialog();
        assertTrue(retry != dialog && retry.isShowing());
        assertTrue(visibleText(retry), visibleText(retry).contains("The email or password is incorrect."));
        assertFalse(UserSession2.getInstance().getSession().isRegistered());
    }
}
