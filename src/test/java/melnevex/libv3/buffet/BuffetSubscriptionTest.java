package melnevex.libv3.buffet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.runDueUntil;
import static testing.Screens.runUntil;

import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import backend.CallResult;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.libv3.AppResources;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.FragmentTabs;
import testing.DeviceApplication;
import testing.Screens;

/**
 * The buffet's subscribed magazines as the discover page refreshes them (SubscribeRequest): the
 * reader, signed in through the tab host's sign-in dialog, turns the store to the buffet, opens a
 * magazine's menu on its card and subscribes; the subscription reaches the backend stand-in, and
 * the reader's magazines, asked for again, come into the session, so the card's menu offers to
 * unsubscribe.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class BuffetSubscriptionTest {

    @Test
    public void aMagazineSubscribedOnTheDiscoverPageComesIntoTheSession() throws Exception {
        BackendServer.start();
        UserSession2.getInstance().loginUser(new UserSession("Guest"), new AuthorInfo(), false);
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        Screens.idle();
        Screens.signIn(tabs, "tester@example.com", "tester-pass");
        Screens.forgetLastCardTap();
        // the store's subscribe switch, as the reader taps it
        View buffet = Screens.findText(tabs.findViewById(R.id.subscribe_switch), "Package");
        while (!buffet.isClickable()) buffet = (View) buffet.getParent();
        Screens.tap(buffet);
        runUntil(() -> Screens.shownTexts(tabs).contains("City Living"));
        int asked = externalRequests();

        tapInMenuOf(tabs, "City Living", tabs.getString(AppResources.StringIds.txt_subscribe));

        try {
            runUntil(() -> UserSession2.getInstance().getSession().getSession().hasEntitlement("MG-CITY"));
            assertTrue(BackendServer.store().requests().contains("PUT /user/1002/app/ME_102/magazine/MG-CITY"));
            assertTrue(externalRequests() > asked);
            // the card's menu now offers to leave the magazine (a tap past the card's one-second throttle)
            Screens.idleFor(1000);
            assertTrue(menuOf(tabs, "City Living").contains(tabs.getString(AppResources.StringIds.txt_unsubscribe)));
        } finally {
            // the stand-in runs on for the other tests: the reader follows what its data has
            CallResult<Boolean> left = new CallResult<>();
            ApiClient.Instance.getInstance().getLibraryService().unsubscribe(
                    UserSession2.getInstance().getSession().getSession().getToken(), "MG-CITY", left);
            left.await();
        }
    }

    @Test
    public void leavingAMagazineOnTheDiscoverPageEndsTheWait() throws Exception {
        BackendServer.start();
        UserSession2.getInstance().loginUser(new UserSession("Guest"), new AuthorInfo(), false);
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        Screens.idle();
        Screens.signIn(tabs, "tester@example.com", "tester-pass");
        Screens.forgetLastCardTap();
        View buffet = Screens.findText(tabs.findViewById(R.id.subscribe_switch), "Package");
        while (!buffet.isClickable()) buffet = (View) buffet.getParent();
        Screens.tap(buffet);
        tapInMenuOf(tabs, "City Living", tabs.getString(AppResources.StringIds.txt_subscribe));
        try {
            runUntil(() -> UserSession2.getInstance().getSession().getSession().hasEntitlement("MG-CITY"));
            Screens.idleFor(1000);

            tapInMenuOf(tabs, "City Living", tabs.getString(AppResources.StringIds.txt_unsubscribe));

            // the answer, the clock standing: the wait dialog would go by itself ten seconds on
            runDueUntil(() -> !UserSession2.getInstance().getSession().getSession().hasEntitlement("MG-CITY"));
            assertFalse(Screens.shownTexts(tabs).contains(tabs.getString(R.string.please_wait)));
        } finally {
            CallResult<Boolean> left = new CallResult<>();
            ApiClient.Instance.getInstance().getLibraryService().unsubscribe(
                    UserSession2.getInstance().getSession().getSession().getToken(), "MG-CITY", left);
            left.await();
        }
    }

    /** Opens the menu of the magazine's card on the discover page (its read button); returns the menu's texts. */
    private static List<String> menuOf(FragmentTabs tabs, String title) throws InterruptedException {
        runUntil(() -> Screens.shownTexts(tabs).contains(title));
        View card = Screens.findText(tabs.getWindow().getDecorView(), title);
        while (card.findViewById(AppResources.ViewIds.READ_LAYOUT) == null) card = (View) card.getParent();
        Screens.tap(card.findViewById(AppResources.ViewIds.READ_LAYOUT));
        Screens.idle();
        return Screens.texts(menu());
    }

    /** Taps the entry of the magazine card's menu. */
    private static void tapInMenuOf(FragmentTabs tabs, String title, String entry) throws InterruptedException {
        menuOf(tabs, title);
        View row = Screens.findText(menu(), entry);
        while (!row.isClickable()) row = (View) row.getParent();
        Screens.tap(row);
    }

    private static View menu() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static int externalRequests() {
        int n = 0;
        for (String request : BackendServer.store().requests()) if (request.endsWith("/external")) n++;
        return n;
    }
}
