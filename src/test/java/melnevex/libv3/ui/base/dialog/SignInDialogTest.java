package melnevex.libv3.ui.base.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.runDueUntil;
import static testing.Screens.tapText;
import static testing.Screens.visibleText;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.internal.FacebookInitProvider;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.FragmentTabs;
import testing.DeviceApplication;
import testing.Screens;

/**
 * Sign-in as the app runs it: a guest's tap on the drawer header opens the sign-in
 * dialog, the user goes to the email page, types the account and signs in; the dialog then runs
 * the whole account chain (profile, Me user id, tester flags, corporate settings, permissions,
 * freemium config, remaining days) against the backend stand-in and leaves a signed-in session;
 * a Facebook login's result does the same from the Facebook token. A wrong password is refused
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
        // the first page's ways to sign in, then the email page's links, each by its text
        assertTrue(visibleText(dialog), visibleText(dialog).contains("Sign in with Facebook"));
        tapText("Sign in with email");
        assertTrue(visibleText(dialog), visibleText(dialog).contains("Trouble signing in?") && visibleText(dialog).contains("No account yet? Register"));
        ((EditText) dialog.findViewById(AppResources.ViewIds.emailInput)).setText(email);
        ((EditText) dialog.findViewById(AppResources.ViewIds.passwordInput)).setText(password);
        Screens.tap(dialog.findViewById(AppResources.ViewIds.loginButton));
        return dialog;
    }

    /**
     * The phone's URLConnection sends a GET though the Facebook SDK asks every connection for
     * chunked streaming; the test host's JDK refuses a GET in that mode, so here the SDK's
     * connection is opened as the phone's behaves.
     */
    @Implements(value = GraphRequest.class, isInAndroidSdk = false)
    public static class PhoneConnection {
        @Implementation
        protected static HttpURLConnection createConnection(URL url) throws IOException {
            return (HttpURLConnection) url.openConnection();
        }
    }

    @Test
    @Config(application = DeviceApplication.class, instrumentedPackages = "com.facebook", shadows = PhoneConnection.class)
    public void aFacebookLoginResultSignsTheUserIn() throws Exception {
        // Facebook can't be reached here: the SDK's Graph API is the stand-in's, over HTTPS as the SDK
        // calls it; the SDK starts as a phone starts the manifest's providers with the process
        FacebookSdk.setFacebookDomain("facebook@" + BackendServer.secureHost());
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.example.readerapp.FacebookInitProvider");
        tabs.showDialog(false, true);
        shadowOf(Looper.getMainLooper()).idle();
        SignInDialog dialog = (SignInDialog) ShadowDialog.getLatestDialog();
        tapText("Sign in with Facebook");
        Intent login = shadowOf(tabs).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", login.getComponent().getClassName());

        // Facebook's login screen answers as the SDK's own does: its request, with the token Facebook gave
        Parcelable request = login.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken token = new AccessToken("fb-newcomer-token", FacebookSdk.getApplicationId(), "100004",
                Arrays.asList("public_profile", "email"), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        // the SDK's parcelled login result: success, the token, no error, the request, no extras
        Parcel parcel = Parcel.obtain();
        parcel.writeString("com.facebook.login.LoginClient$Result");
        parcel.writeString("SUCCESS");
        parcel.writeParcelable(token, 0);
        parcel.writeString(null);
        parcel.writeString(null);
        parcel.writeParcelable(request, 0);
        parcel.writeInt(-1);
        parcel.writeInt(-1);
        parcel.setDataPosition(0);
        Parcelable result = parcel.readParcelable(AccessToken.class.getClassLoader());
        Intent answer = new Intent().putExtra("com.facebook.LoginFragment:Result", result);
        shadowOf(tabs).receiveResult(login, Activity.RESULT_OK, answer);

        runDueUntil(() -> !dialog.isShowing() && UserSession2.getInstance().getSession().isRegistered());
        assertEquals(1004, UserSession2.getInstance().getSession().getSession().getToken().getMelnevexNumericId());
        assertTrue(BackendServer.store().requests().contains("POST /auth/facebook"));
    }

    @Test
    public void aGuestTappingTheDrawerHeaderSignsInThroughTheDialog() throws Exception {
        // the drawer, opened as a swipe opens it, and its header's account row
        Screens.openDrawer(tabs);
        Screens.tap(tabs.findViewById(melnevex.libv3.R.id.W9));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        SignInDialog dialog = (SignInDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Screens.tap(dialog.findViewById(AppResources.ViewIds.nextLink));
        ((EditText) dialog.findViewById(AppResources.ViewIds.emailInput)).setText("reader@example.com");
        EditText password = dialog.findViewById(AppResources.ViewIds.passwordInput);
        password.setText("reader-pass");
        // the password is hidden as it is typed
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        Screens.tap(dialog.findViewById(AppResources.ViewIds.loginButton));

        TextView email = tabs.findViewById(melnevex.libv3.R.id.Xm);
        runDueUntil(() -> !dialog.isShowing() && "reader@example.com".equals(email.getText().toString()));
        assertTrue(UserSession2.getInstance().getSession().isRegistered());
        // the dialog ran the account chain to the reader's tester flags
        assertTrue(BackendServer.store().requests().contains("GET /melnevex/1001/flags"));
    }

    @Test
    public void wrongPasswordShowsTheRetryDialogAndKeepsTheGuest() throws Exception {
        SignInDialog dialog = openAndSignIn("reader@example.com", "not-the-password");

        // A loading dialog shows while the call runs; the retry dialog comes with the refusal.
        runDueUntil(() -> visibleText(ShadowDialog.getLatestDialog()).contains("The email or password is incorrect."));

        Dialog retry = ShadowDialog.getLatestDialog();
        assertTrue(retry != dialog && retry.isShowing());
        // the message as the service words it, not the answer's body
        assertFalse(visibleText(retry), visibleText(retry).contains("{"));
        assertFalse(UserSession2.getInstance().getSession().isRegistered());
    }
}
