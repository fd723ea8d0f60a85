package melnevex.libv3.ui.base.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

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
 * A promotion code redeemed in its dialog (RedeemProduct on the legacy service, which knows the
 * reader by the session token the requests carry), by the reader signed in through the sign-in
 * dialog: a known code puts its book in the reader's library once; an unknown code is refused with
 * the service's message. No row, link or screen of the app opens this dialog (the drawer's
 * promotions row opens the promotions tab; redeem links go through DeepLinkHandler), so the test
 * shows it over the tabs itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class PromotionCodeDialogTest {

    private FragmentTabs tabs;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        tabs = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        Screens.idle();
        UserSession2.getInstance().loginUser(new UserSession("Guest"), new AuthorInfo(), false);
        Screens.signIn(tabs, "reader@example.com", "reader-pass");
    }

    /** The reader's library and used codes as the stand-in had them: the next test starts without the redeemed book. */
    @After
    public void giveBackTheCode() {
        BackendServer.store().userById(1001).getAsJsonArray("library").remove(new JsonPrimitive("BK-1003"));
        JsonArray used = BackendServer.store().records("redeemed_codes");
        for (int i = used.size() - 1; i >= 0; i--) {
            if (used.get(i).getAsJsonObject().get("userId").getAsInt() == 1001) used.remove(i);
        }
    }

    private PromotionCodeDialog redeem(String code) throws InterruptedException {
        PromotionCodeDialog dialog = new PromotionCodeDialog(tabs);
        dialog.show();
        ((EditText) dialog.findViewById(AppResources.ViewIds.promotion_code_input)).setText(code);
        dialog.findViewById(AppResources.ViewIds.submit_button).performClick();
        Screens.runDueUntil(() -> !dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static boolean inLibrary(String code) {
        return BackendServer.store().userById(1001).getAsJsonArray("library").contains(new JsonPrimitive(code));
    }

    @Test
    public void codeGivesItsBookOnce() throws Exception {
        assertFalse(inLibrary("BK-1003"));

        redeem("WELCOME-BK1003");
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
