package melnevex.libv3.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonElement;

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
import melnevex.lib.ui.listener.PurchaseResultListener;
import melnevex.libv3.ui.base.FragmentTabs;
import testing.DeviceApplication;
import testing.Screens;

/**
 * Taking a free item into the library as the price dialog does for a free audio book
 * (PurchaseFlow.addToLibrary): the reader signed in through the tab host's sign-in dialog gets the
 * item in the library at the backend stand-in and the flow opens it; an item that has to be bought
 * first is refused and the flow closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class PurchaseFlowTest {

    private FragmentActivity activity;
    private String outcome;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        activity = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        UserSession2.getInstance().loginUser(new UserSession("Guest"), new AuthorInfo(), false);
        Screens.signIn((FragmentTabs) activity, "tester@example.com", "tester-pass");
    }

    private void addToLibrary(String code) throws InterruptedException {
        outcome = null;
        new PurchaseFlow(activity).addToLibrary(code, new PurchaseResultListener() {
            @Override
            public void onOpen() {
                outcome = "open";
            }

            @Override
            public void onClose() {
                outcome = "close";
            }
        });
        long end = System.currentTimeMillis() + 10_000;
        while (outcome == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void freeAudioBookIsAddedAndOpened() throws Exception {
        addToLibrary("AU-3002");

        assertEquals("open", outcome);
        boolean stored = false;
        for (JsonElement e : BackendServer.store().records("library/1002")) {
            stored |= "AU-3002".equals(e.getAsJsonObject().get("code").getAsString());
        }
        assertTrue(stored);
    }

    @Test
    public void itemNotBoughtIsRefused() throws Exception {
        addToLibrary("AU-3001");

        assertEquals("close", outcome);
        assertEquals("Fail to add library", ShadowToast.getTextOfLatestToast());
    }
}
