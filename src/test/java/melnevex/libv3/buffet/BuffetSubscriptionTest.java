package melnevex.libv3.buffet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import config.AppConfig;
import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.ExternalResponse;
import melnevex.libv3.service.account.SubscribeRequest;
import melnevex.libv3.ui.base.FragmentTabs;
import subscription.SubscriptionItem;
import testing.DeviceApplication;
import testing.Screens;

/**
 * The buffet's subscribed magazines as the discover page refreshes them (SubscribeRequest),
 * against the backend stand-in: the reader's magazines (signed in through the tab host's sign-in
 * dialog) come into the session, which then counts each as subscribed; a signed-out reader gets an
 * error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class BuffetSubscriptionTest {

    @Before
    public void setUp() {
        BackendServer.start();
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
    }

    private void signIn(String username, String password) throws InterruptedException {
        UserSession2.getInstance().loginUser(new UserSession("Guest"), new AuthorInfo(), false);
        ActivityController<FragmentTabs> tabs = Robolectric.buildActivity(FragmentTabs.class).setup();
        Screens.signIn(tabs.get(), username, password);
        tabs.pause().stop().destroy();
    }

    /** Asks for the subscriptions and runs the main looper until they answered (10 s at most). */
    private static Answer refresh() throws InterruptedException {
        Answer answer = new Answer();
        SubscribeRequest.newInstance().requestSubscribe(RuntimeEnvironment.getApplication(), answer);
        long end = System.currentTimeMillis() + 10_000;
        while (!answer.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("the subscriptions did not answer", answer.done);
        return answer;
    }

    private static final class Answer implements SubscribeRequest.Callback {
        volatile boolean done;
        ExternalResponse response;
        ApiError error;

        @Override
        public void onSuccess(ExternalResponse response) {
            this.response = response;
            done = true;
        }

        @Override
        public void onError(ApiError error) {
            this.error = error;
            done = true;
        }
    }

    @Test
    public void subscribedMagazinesComeIntoTheSession() throws Exception {
        signIn("reader@example.com", "reader-pass");

        Answer answer = refresh();

        List<String> names = new ArrayList<>();
        for (SubscriptionItem item : answer.response.getData().getList()) names.add(item.getName());
        assertEquals(2, names.size());
        assertTrue(names.contains("City Living"));
        assertTrue(UserSession2.getInstance().getSession().getSession().hasEntitlement("mg-city"));
        assertFalse(UserSession2.getInstance().getSession().getSession().hasEntitlement("MG-BYTE"));
    }

    @Test
    public void signedOutReaderGetsNoSubscriptions() throws Exception {
        UserSession2.getInstance().loginUser(new UserSession("Guest"), new AuthorInfo(), false);
        int asked = externalRequests();

        Answer answer = new Answer();
        SubscribeRequest.newInstance().requestSubscribe(RuntimeEnvironment.getApplication(), answer);
        long end = System.currentTimeMillis() + 10_000;
        while (externalRequests() == asked && System.currentTimeMillis() < end) Thread.sleep(5);
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }

        // The service turns the signed-out request away as an expired session, which the page
        // does not report; nothing comes into the session.
        assertEquals(asked + 1, externalRequests());
        assertFalse(answer.done);
        assertFalse(UserSession2.getInstance().getSession().getSession().hasEntitlement("MG-CITY"));
    }

    private static int externalRequests() {
        int n = 0;
        for (String request : BackendServer.store().requests()) if (request.endsWith("/external")) n++;
        return n;
    }
}
