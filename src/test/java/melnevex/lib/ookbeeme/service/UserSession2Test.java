package melnevex.lib.ookbeeme.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import backend.BackendServer;
import backend.CallResult;
import config.AppConfig;
import melnevex.lib.ookbeeme.service.userapi.AuthRefreshResponse;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.service.ApiManager;
import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.libv3.service.baseservice.ServiceObserveManager;
import melnevex.libv3.service.baseservice.TokenRefresher;
import melnevex.libv3.ui.base.FragmentTabs;
import testing.DeviceApplication;
import testing.Screens;

/**
 * The signed-in session (UserSession2) and the account service of the backend stand-in: the token
 * refresh that replaces the stored token, and a new start that restores what the sign-in dialog
 * stored (signing in and out themselves are SignInDialogTest's and AccountJobsTest's).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class UserSession2Test {

    private Context context;

    @Before
    public void setUp() {
        BackendServer.start();
        // the phone's shared storage, which the library tab behind the sign-in looks at when its list is loaded
        ShadowEnvironment.addExternalDir("sdcard");
        context = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().init(context);
        ApiManager.init();
        TokenRefresher.state = TokenRefresher.RefreshState.Idle;
        UserSession2.getInstance().loginUser(new UserSession("Guest"), new AuthorInfo(), false);
    }

    @After
    public void endTheRefreshState() {
        // the refreshes asked of the manager directly leave the shared state at Authorize, which only
        // the token refresher's own callback sets back to Idle: Idle again, as a new app process has it
        TokenRefresher.state = TokenRefresher.RefreshState.Idle;
    }

    /** Signs in through the main screen's sign-in dialog; returns the session's token. */
    private AuthorInfo signIn(String email, String password) throws InterruptedException {
        Screens.signIn(Robolectric.buildActivity(FragmentTabs.class).setup().get(), email, password);
        return UserSession2.getInstance().getSession().getSession().getToken();
    }

    /** Asks the manager for a refresh with the refresh token; returns what it reports. */
    private CallResult<AuthRefreshResponse> refresh(ServiceObserveManager manager, String refreshToken) {
        CallResult<AuthRefreshResponse> refreshed = new CallResult<>();
        manager.refresh(refreshToken, new ServiceObserveManager.RefreshCallback() {
            @Override
            public void onSuccess(AuthRefreshResponse response) {
                refreshed.onComplete(response);
            }

            @Override
            public void onError(ApiError error) {
                refreshed.onError(error);
            }
        });
        return refreshed;
    }

    @Test
    public void refreshingReplacesTheTokenAndStoresIt() throws Exception {
        AuthorInfo author = signIn("tester@example.com", "tester-pass");
        String oldToken = author.getAccessToken();
        ServiceObserveManager manager = new ServiceObserveManager();
        manager.attach(context);

        CallResult<AuthRefreshResponse> refreshed = refresh(manager, author.getRefreshToken()).await();

        String newToken = refreshed.body.getData().getAccessToken();
        AuthorInfo token = UserSession2.getInstance().getSession().getSession().getToken();
        assertNotEquals(oldToken, newToken);
        assertEquals(newToken, token.getAccessToken());
        assertEquals(author.getUserId(), token.getUserId());
        assertFalse(token.isExpired());
        UserSession stored = SharedPreferenceUtils.getUserInfo(context);
        assertEquals("tester@example.com", stored.getUserName());
        assertEquals(newToken, stored.getToken().getAccessToken());
    }

    @Test
    public void noSecondRefreshWhileOneIsRunning() throws Exception {
        AuthorInfo author = signIn("reader@example.com", "reader-pass");
        ServiceObserveManager manager = new ServiceObserveManager();
        manager.attach(context);
        int refreshes = Collections.frequency(BackendServer.store().requests(), "POST /meauth/refresh");
        TokenRefresher.state = TokenRefresher.RefreshState.Refresh;
        refresh(manager, author.getRefreshToken());

        // once the running refresh is done, one asked then reaches the stand-in and answers: by then
        // the one asked while it ran would have been counted too
        TokenRefresher.state = TokenRefresher.RefreshState.Idle;
        refresh(manager, author.getRefreshToken()).await();
        assertEquals(refreshes + 1, Collections.frequency(BackendServer.store().requests(), "POST /meauth/refresh"));
    }

    @Test
    public void aNewStartRestoresTheStoredSignIn() throws Exception {
        String token = signIn("tester@example.com", "tester-pass").getAccessToken();
        ApiManager.init();
        // the process starts again: the session singleton is built anew from what the sign-in stored
        java.lang.reflect.Field instance = UserSession2.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        SessionHolder<MelnevexMeService> session = UserSession2.getInstance().getSession();
        assertTrue(session.isRegistered());
        assertEquals("tester@example.com", session.getSession().getUserName());
        assertEquals(token, session.getSession().getToken().getAccessToken());
        assertEquals(1002, ApiManager.getInstance().getCurrentRequest().getUserId());
    }

    @Test
    public void theSessionGivesTheSignedInReadersUserId() throws Exception {
        AuthorInfo author = signIn("tester@example.com", "tester-pass");

        assertEquals(author.getUserId(), UserSession2.getInstance().getSession().getUserId());
    }
}
