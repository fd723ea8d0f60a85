package melnevex.lib.ookbeeme.new_service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.CallResult;
import config.AppConfig;
import melnevex.lib.ookbeeme.service.userapi.AuthResponse;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.ProfileResponse;

/**
 * An error path the sign-in job rests on, through the account client the facade hands out,
 * against the backend stand-in: a token that is not valid, which every service on BaseApiService
 * takes alike; the sign-in, its wrong password and the profile are SignInDialogTest's, through the
 * dialog. Refresh is in UserSession2Test.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {

    /** The device the test signs in from (the phone's device id; Robolectric has none). */
    private static final String DEVICE = "robolectric-device";

    private AccountApiClient accounts;

    @Before
    public void setUp() {
        BackendServer.start();
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        accounts = ApiClient.Instance.getInstance().getUserService();
    }

    private AuthorInfo signIn(String username, String password) throws InterruptedException {
        CallResult<AuthResponse> result = new CallResult<>();
        accounts.loginWithUsername(username, password, DEVICE, "Android", Collections.<String>emptyList(), result);
        result.await();
        assertNull(result.error);
        return result.body.getData();
    }

    @Test
    public void badTokenReachesOnTokenExpired() throws Exception {
        AuthorInfo author = signIn("reader@example.com", "reader-pass");
        AuthorInfo forged = new AuthorInfo(new org.json.JSONObject()
                .put("access", "not-a-token")
                .put("melnevex_number_id", author.getMelnevexNumericId()));

        CallResult<ProfileResponse> profile = new CallResult<>();
        accounts.fetchProfile(forged, profile);
        profile.await();

        assertNull(profile.body);
        assertNotNull(profile.expiredMessage);
    }
}
