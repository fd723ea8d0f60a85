package melnevex.libv3.ui.base.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonArray;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.CallResult;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthResponse;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.service.ApiManager;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.Splashscreen;

/**
 * A promotion code redeemed in its dialog (RedeemProduct on the legacy service, which knows the
 * reader by the session token the requests carry once the token header is on): a known code puts
 * its book in the reader's library once; an unknown code is refused with the service's message.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionCodeDialogTest {

    private FragmentTabs tabs;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Intent next = shadowOf(splash).getNextStartedActivity();
        tabs = Robolectric.buildActivity(FragmentTabs.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        CallResult<AuthResponse> signIn = new CallResult<>();
        ApiClient.Instance.getInstance().getUserService().loginWithUsername("reader@example.com", "reader-pass",
                "robolectric-device", "Android", Collections.<String>emptyList(), signIn);
        AuthorInfo author = signIn.await().body.getData();
        UserSession2.getInstance().loginUser(new UserSession("reader@example.com"), author, false);
        // The state the register dialog leaves: the legacy requests carry the session token.
        ApiManager.getInstance().setDebugMode(true);
    }

    @After
    public void tearDown() {
        ApiManager.getInstance().setDebugMode(false);
    }

    private PromotionCodeDialog redeem(String code) throws InterruptedException {
        PromotionCodeDialog dialog = new PromotionCodeDialog(tabs);
        dialog.show();
        ((EditText) dialog.findViewById(AppResources.ViewIds.promotion_code_input)).setText(code);
        dialog.findViewById(AppResources.ViewIds.submit_button).performClick();
        long end = System.currentTimeMillis() + 10_000;
        while (dialog.isShowing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static boolean inLibrary(String code) {
        JsonArray library = BackendServer.store().userById(1001).getAsJsonArray("library");
        for (int i = 0; i < library.size(); i++) {
            if (code.equals(library.get(i).getAsString())) return true;
        }
        return false;
    }

    @Test
    public void codeGivesItsBookOnce() throws Exception {
        assertFalse(inLibrary("BK-1003"));

        assertFalse(redeem("WELCOME-BK1003").isShowing());
        assertTrue(inLibrary("BK-1003"));

        redeem("WELCOME-BK1003");
        assertEquals("This code was already used.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownCodeIsRefused() throws Exception {
        redeem("NO-SUCH-CODE");
        assertEquals("This code can't be redeemed.", ShadowToast.getTextOfLatestToast());
    }
}
