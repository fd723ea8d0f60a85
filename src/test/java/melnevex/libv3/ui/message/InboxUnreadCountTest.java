package melnevex.libv3.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.runUntil;
import static testing.Screens.signIn;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.setting.SettingHolder;
import testing.DeviceApplication;

/**
 * The inbox of a reader signed in through the tab host's sign-in dialog: once the news and the
 * inbox have loaded, the tab host's unread count is what the two lists' badges add up to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class InboxUnreadCountTest {

    /** Lets the screens' late layouts run in this test, not as the next one starts (without an app). */
    @After
    public void settle() throws InterruptedException {
        testing.Screens.idleFor(2_000);
    }

    @Test
    public void theTabHostCountsTheUnreadMessagesOnceTheInboxLoads() throws InterruptedException {
        BackendServer.start();
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        UserSession2.getInstance().loginUser(new UserSession("Guest"), new AuthorInfo(), false);
        signIn(tabs, "reader@example.com", "reader-pass");

        // a message link opens the messages screen
        tabs.onOpenToggle(true, "messages");
        shadowOf(Looper.getMainLooper()).idle();
        MessageDialog messages = (MessageDialog) tabs.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TABS_MESSAGES_TAG");
        assertNotNull(messages);
        ListView inbox = messages.getView().findViewById(AppResources.ViewIds.inbox_message_list);
        TextView appBadge = messages.getView().findViewById(AppResources.ViewIds.app_unread_badge);
        TextView inboxBadge = messages.getView().findViewById(AppResources.ViewIds.inbox_unread_badge);
        // both lists answered: the inbox's two messages and both badges' counts
        runUntil(() -> inbox.getAdapter() != null && inbox.getAdapter().getCount() == 2
                && appBadge.getText().length() > 0 && inboxBadge.getText().length() > 0);
        int unread = Integer.parseInt(appBadge.getText().toString()) + Integer.parseInt(inboxBadge.getText().toString());
        assertTrue(unread > 0);
        assertEquals(String.valueOf(unread), SettingHolder.getInstance().getTabHost().getUnreadCount());
    }
}
