package melnevex.libv3.servicev4.pdpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import backend.CallResult;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthResponse;
import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.libv3.ui.listing.OBWebView;

/**
 * Privacy consent (job 38) as sign-in runs it: for a user who has not consented to the current
 * policy, the check fetches a cross-app token and opens the consent page in the app's web view;
 * a user who consented to the current version, with that version stored, is not asked again.
 */
@RunWith(RobolectricTestRunner.class)
public class PDPATest {

    private Activity activity;

    @Before
    public void setUp() {
        BackendServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void signIn(String email, String password) throws InterruptedException {
        CallResult<AuthResponse> answer = new CallResult<>();
        ApiClient.Instance.getInstance().getUserService().loginWithUsername(email, password, "this-phone", "Android",
                Collections.<String>emptyList(), answer);
        answer.await();
        UserSession2.getInstance().updateUser(new UserSession(email), answer.body.getData(), true, false);
    }

    private Intent startedAfterCheck() throws InterruptedException {
        new PDPA(activity).getConsentCheck();
        long end = System.currentTimeMillis() + 3_000;
        Intent started = null;
        while (started == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity.getApplication()).getNextStartedActivity();
            Thread.sleep(5);
        }
        return started;
    }

    @Test
    public void aUserWithoutConsentGetsTheConsentPage() throws Exception {
        signIn("tester@example.com", "tester-pass");
        SharedPreferenceUtils.getInstance(activity).setPdpa("");

        Intent page = startedAfterCheck();

        assertNotNull(page);
        assertEquals(OBWebView.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").contains("/crossapp?token="));
        assertEquals("3", SharedPreferenceUtils.getInstance(activity).getPdpa());
        assertTrue(BackendServer.store().requests().contains("POST /auth/crossapp/requesttoken"));
    }

    @Test
    public void aUserWhoConsentedToTheCurrentVersionIsNotAsked() throws Exception {
        signIn("reader@example.com", "reader-pass");
        SharedPreferenceUtils.getInstance(activity).setPdpa("3.0");

        assertNull(startedAfterCheck());
        assertTrue(BackendServer.store().requests().contains("GET /YOUR_CONSENT_APP_ID/consent/currentversion"));
    }
}
